/*
 * Builds and posts a status-bar notification that opens an activity when tapped, and cancels one
 * by id. create passes its arguments to getNotification, which chooses the builder or the old
 * constructor by API level; notificar then attaches a fixed vibration pattern and posts the result
 * through NotificationManager. Passing the same notificationId to cancel later removes it.
 */
package br.com.solrerio.solrerio.library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationUtil extends Activity {

    @SuppressLint("NewApi")
    public static final int ACTIVITY 	= 0;

    public static final int SERVICE 	= 1;

    public static final int BROADCAST 	= 2;

    public static void create(final Context context,
                              final CharSequence tickerText,
                              final CharSequence contentTitle,
                              final CharSequence contentText,
                              final int iconId,
                              final int notificationId,
                              final Intent intent,
                              final int call) {

        final Notification n = getNotification(context,
                tickerText,
                contentTitle,
                contentText,
                iconId,
                intent, call);

        notificar(n, notificationId, context);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Notification getNotification(final Context context,
                                                final CharSequence tickerText,final CharSequence contentTitle,
                                                final CharSequence contentText,final int iconId,
                                                final Intent intent,
                                                final int call) {

        // With request code 0 and FLAG_UPDATE_CURRENT, notifications whose intents match (same
        // action, data and component) share one PendingIntent, so posting a new one replaces the
        // extras behind any earlier one still showing.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;

        //IF HONEYCOMB API and HIGHER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Notification.Builder builder = new Notification.Builder(context)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(iconId)
                    .setContentIntent(pi);

            // Auto-cancel removes the notification once the user taps it.
            builder.setAutoCancel(true);

            // IF JELLY BEAN MR1 API and HIGHER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                // build() is used from API 17 up; below that, the builder's older
                // getNotification() is called.
                notification = builder.build();

            } else {

                notification = builder.getNotification();

            }

        } else {  //BELOW HONEYCOMB
            // Before Honeycomb there is no builder, so the notification comes from the old
            // constructor, and setLatestEventInfo fills in its text and tap action.
            notification = new Notification(iconId, tickerText, System.currentTimeMillis());
            notification.setLatestEventInfo(context, contentTitle, contentText, pi);
        }



        return notification;

    }

    public static void cancel(final Context context, int notificationId) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(notificationId);

    }

    /**
     * The pattern alternates off and on times in milliseconds: wait 100, vibrate 250, wait 100,
     * vibrate 500. Posting with an id that is already showing replaces that notification.
     */
    private static void notificar(Notification n, int notificationId, Context context) {
        long[] vibrate = new long[4];
        vibrate[0] = 100;
        vibrate[1] = 250;
        vibrate[2] = 100;
        vibrate[3] = 500;
        n.vibrate = vibrate;

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationId, n);
    }
}
