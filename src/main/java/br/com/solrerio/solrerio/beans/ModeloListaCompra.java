/*
 * Names a shopping-list model and makes it usable as a keyed value: identity rests on the id
 * alone, while the model text is what the object shows when turned into a string.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable shopping-list model (table modelos_listas_compras). Two models are equal when
 * their idModeloListaCompras is.
 */
public class ModeloListaCompra implements Serializable {

    private int idModeloListaCompras;
    private String modelo;

    public ModeloListaCompra() {
    }

    public int getIdModeloListaCompras() {
        return idModeloListaCompras;
    }

    public void setIdModeloListaCompras(int idModeloListaCompras) {
        this.idModeloListaCompras = idModeloListaCompras;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain one,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        return idModeloListaCompras == ((ModeloListaCompra) o).idModeloListaCompras;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which keeps it consistent with equals; two models with id 5
        // both hash to 5 whatever their text.
        return idModeloListaCompras;
    }

    @Override
    public String toString() {
        // Returns the model text, so a list or string concatenation shows it; null when modelo was
        // never set.
        return modelo;
    }
}
