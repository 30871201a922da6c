/*
 * Holds a single promotion id in a serializable bean; the id stays 0 until set.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class PromocaoAvisada implements Serializable {

    private int idPromocao;

    public PromocaoAvisada() {

    }

    public int getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(int idPromocao) {
        this.idPromocao = idPromocao;
    }
}
