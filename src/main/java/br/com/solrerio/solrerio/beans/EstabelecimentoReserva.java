/*
 * Holds a single int key and nothing else, so an instance only refers to a reservation slot; a new
 * object reads 0 until setIdEstabelecimentosReserva is called.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable reservation slot of an establishment (table estabelecimentos_reservas).
 */
public class EstabelecimentoReserva implements Serializable {

    private int idEstabelecimentosReserva;

    public EstabelecimentoReserva() {
    }

    public int getIdEstabelecimentosReserva() {
        return idEstabelecimentosReserva;
    }

    public void setIdEstabelecimentosReserva(int idEstabelecimentosReserva) {
        this.idEstabelecimentosReserva = idEstabelecimentosReserva;
    }
}
