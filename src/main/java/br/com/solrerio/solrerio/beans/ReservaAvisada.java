package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable id of a reservation whose reminder is already set (table reservas_avisadas).
 */
public class ReservaAvisada implements Serializable {

    /**
     * The only field; a row with this id means the reminder for that reservation was already set.
     */
    private int idReserva;

    public ReservaAvisada() {
    }

    public int getIdReserva() {
        return idReserva;
    }

    public void setIdReserva(int idReserva) {
        this.idReserva = idReserva;
    }
}
