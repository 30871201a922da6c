// Stand-in for android.support.v4.content.ContextCompat (Android support library v4): context
// helpers that work across Android versions. checkSelfPermission hands on to the platform
// Context.checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, while the support library works on any version and throws on a null
        // permission.
        return context.checkSelfPermission(permission);
    }
}
