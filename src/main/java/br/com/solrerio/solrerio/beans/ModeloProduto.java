/*
 * Holds one product of a model shopping list: its id, a product name and the model list's id.
 * Equality and hashing use only idModeloProduto.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class ModeloProduto implements Serializable {

    private int idModeloProduto;
    private String produto;
    private int idModeloListaCompras;

    public int getIdModeloProduto() {
        return idModeloProduto;
    }

    public void setIdModeloProduto(int idModeloProduto) {
        this.idModeloProduto = idModeloProduto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public int getIdModeloListaCompras() {
        return idModeloListaCompras;
    }

    public void setIdModeloListaCompras(int idModeloListaCompras) {
        this.idModeloListaCompras = idModeloListaCompras;
    }

    @Override
    public int hashCode() {
        // Built from the id alone, for example id 4 gives 31 + 4 = 35, which matches equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + idModeloProduto;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ModeloProduto other = (ModeloProduto) obj;
        // Unlike ListaCompraProduto, two objects that both have id 0 count as equal, so
        // collections will treat unsaved ones as duplicates.
        return idModeloProduto == other.idModeloProduto;
    }

}
