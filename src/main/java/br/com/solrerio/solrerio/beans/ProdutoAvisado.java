package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable id of a product the user was already told about (table produtos_avisados).
 */
public class ProdutoAvisado implements Serializable {

    /**
     * Only the product id is kept, 0 on a fresh bean. Beans compare by reference.
     */
    private int idProduto;

    public ProdutoAvisado() {
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }
}
