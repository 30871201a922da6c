/*
 * Marks reservations as notified in reservas_avisadas. On the first marking, it also schedules an
 * alarm for the appointment through AgendarAlertaCompromisso. The constructor keeps the context
 * because the scheduling call needs it.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.ReservaAvisada;
import br.com.solrerio.solrerio.utils.AgendarAlertaCompromisso;

public class ReservaAvisadaDao extends GenericDao {

    public static final String TABLE = "reservas_avisadas";

    Context context;

    public ReservaAvisadaDao(Context context) {
        super.setHelper(context);
        this.context = context;
    }

    public boolean avisar(Agenda agenda) throws Exception {
        boolean avisou = false;
        if (!isAtDataBase("id_reserva = ?", agenda.getIdReserva(), TABLE)) {
            ReservaAvisada reservaAvisada = new ReservaAvisada();
            reservaAvisada.setIdReserva(agenda.getIdReserva());
            executeInsert(TABLE, null, setContentValues(reservaAvisada));
            // The alarm is registered only after the marker row is inserted, so a reservation that
            // is already recorded gets no second alarm from this method.
            registrarAlarme(agenda);
            avisou = true;
        }
        return avisou;
    }

    private void registrarAlarme(Agenda agenda) {
        try {
            // Moments at or before the current time are skipped. getMomento is compared directly
            // with System.currentTimeMillis.
            if (AgendarAlertaCompromisso.getMomento(agenda) > System.currentTimeMillis()) {
                AgendarAlertaCompromisso.agendarAlarme(agenda, context);
            }
        } catch (Exception e) {
            // Scheduling errors are printed and swallowed, so the marker row stays and avisar
            // still returns true.
            e.printStackTrace();
        }
    }

}
