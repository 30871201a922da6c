/*
 * Serializable bean pairing a category id with its name, with a plain getter and setter for each.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable establishment category (table categorias).
 */
public class Categoria implements Serializable {

    private int idCategoria;
    private String categoria;

    public Categoria() {
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}
