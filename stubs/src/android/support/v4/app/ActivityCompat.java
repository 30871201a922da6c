// Stand-in for android.support.v4.app.ActivityCompat (Android support library v4): activity helpers
// that work across Android versions. requestPermissions hands on to the platform
// Activity.requestPermissions; the result comes back to the activity's onRequestPermissionsResult.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 method directly, with no fallback for older Android as the support
        // library has.
        activity.requestPermissions(permissions, requestCode);
    }
}
