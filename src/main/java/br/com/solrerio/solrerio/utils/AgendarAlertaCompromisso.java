package br.com.solrerio.solrerio.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.broadcasts.AlertaCompromissoReceiver;

import java.util.Calendar;

/**
 * Agenda no AlarmManager o lembrete de um compromisso ou reserva; no horário,
 * AlertaCompromissoReceiver mostra a notificação.
 */
public class AgendarAlertaCompromisso {

    public static void agendarAlarme(Agenda agenda, Context context) {
        String texto = agenda.getCompromisso();
        if (texto == null || texto.length() == 0) {
            texto = "Reserva em " + agenda.getEstabelecimento();
        }

        Intent intent = new Intent(context, AlertaCompromissoReceiver.class);
        intent.putExtra("id_reserva", agenda.getIdReserva());
        intent.putExtra("compromisso", texto);
        intent.putExtra("horario", agenda.getHorario());

        PendingIntent pi = PendingIntent.getBroadcast(context, agenda.getIdReserva(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, getMomento(agenda), pi);
    }

    /**
     * O momento do compromisso: o dia de dataReserva com a hora de horario ("H:mm" ou "HH:mm").
     * Sem horario válido vale a hora de dataReserva.
     */
    public static long getMomento(Agenda agenda) {
        Calendar c = Calendar.getInstance();
        c.setTime(agenda.getDataReserva().getDate());
        try {
            String[] hora = agenda.getHorario().trim().split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hora[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
        }
        return c.getTimeInMillis();
    }
}
