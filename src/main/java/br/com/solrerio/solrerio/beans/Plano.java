package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable plan of an establishment (table planos).
 */
public class Plano implements Serializable {

    /**
     * A fresh bean has idPlano 0. Beans compare by reference.
     */
    private int idPlano;

    public Plano() {
    }

    public int getIdPlano() {
        return idPlano;
    }

    public void setIdPlano(int idPlano) {
        this.idPlano = idPlano;
    }
}
