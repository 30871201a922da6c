/*
 * Shows a reminder notification built from the alarm's extras, and the notification opens Main.
 * The commitment text gets " às " and the time appended when a time was sent, and the notification
 * id is derived from the reservation id.
 */
package br.com.solrerio.solrerio.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.library.NotificationUtil;

/**
 * Recebe o alarme marcado por AgendarAlertaCompromisso e mostra o lembrete do compromisso.
 */
public class AlertaCompromissoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int idReserva = intent.getIntExtra("id_reserva", 0);
        String texto = intent.getStringExtra("compromisso");
        String horario = intent.getStringExtra("horario");
        // When the time is absent or empty, the text stays as sent, for example "Reunião" instead
        // of "Reunião às 14:00".
        if (horario != null && horario.length() > 0) {
            texto += " às " + horario;
        }

        Intent abrir = new Intent(context, Main.class);
        // Reservation 42 gives notification id 3000042; a missing id_reserva extra falls back to
        // 0.
        NotificationUtil.create(context, "Lembrete da agenda", "Lembrete da agenda", texto,
                R.drawable.ic_launcher, 3000000 + idReserva, abrir, NotificationUtil.ACTIVITY);
    }
}
