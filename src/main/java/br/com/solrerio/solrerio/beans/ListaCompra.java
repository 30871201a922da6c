/*
 * Holds a list's id, a user id, the id of a model list and the list's name in a serializable bean
 * with getters and setters. The constructor sets nothing, so the ids start at 0 and the name at
 * null.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class ListaCompra implements Serializable {

    private int idListaCompras;
    private int idUsuario;
    /**
     * Defaults to 0 when the list was not created from a model; nothing here distinguishes that
     * case.
     */
    private int idModeloListaCompras;
    private String listaCompras;

    public ListaCompra() {
    }

    public int getIdListaCompras() {
        return idListaCompras;
    }

    public void setIdListaCompras(int idListaCompras) {
        this.idListaCompras = idListaCompras;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdModeloListaCompras() {
        return idModeloListaCompras;
    }

    public void setIdModeloListaCompras(int idModeloListaCompras) {
        this.idModeloListaCompras = idModeloListaCompras;
    }

    public String getListaCompras() {
        return listaCompras;
    }

    public void setListaCompras(String listaCompras) {
        this.listaCompras = listaCompras;
    }
}
