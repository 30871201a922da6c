package br.com.solrerio.solrerio.library;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows short messages to the user. It may be called from any thread; the toast is shown on the
 * activity's UI thread, and nothing is shown without an activity or a message.
 */
public class MessageUtil {

    public static void showToast(final String mensagem, final Activity activity) {
        if (activity == null || mensagem == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
            }
        });
    }
}
