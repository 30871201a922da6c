/*
 * Re-arms a one-shot alarm each time the broadcast arrives, so SincronizacaoAutomatica starts
 * again half an hour later. The sync repeats as a chain of single alarms rather than one repeating
 * alarm.
 */
package br.com.solrerio.solrerio.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Receives the "SOLRERIO_AGENDAR" broadcast sent by SincronizacaoAutomatica when it ends, and
 * schedules the service to run again.
 */
public class AgendarSincronizacaoReceiver extends BroadcastReceiver {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long INTERVALO = 30 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent servico = new Intent(context, SincronizacaoAutomatica.class);
        // The same request code and target each time yield the same PendingIntent, so a new alarm
        // replaces a pending one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, servico,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVALO, pendingIntent);
    }
}
