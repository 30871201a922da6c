/*
 * Holds a product id and three int values, excluir, ignorar and proximo, in a serializable bean
 * with plain getters and setters. Nothing here restricts their values, and each stays 0 until set.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class AcaoLocalizador implements Serializable {

    private int idProduto;
    private int excluir;
    private int ignorar;
    private int proximo;

    public AcaoLocalizador() {
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public int getExcluir() {
        return excluir;
    }

    public void setExcluir(int excluir) {
        this.excluir = excluir;
    }

    public int getIgnorar() {
        return ignorar;
    }

    public void setIgnorar(int ignorar) {
        this.ignorar = ignorar;
    }

    public int getProximo() {
        return proximo;
    }

    public void setProximo(int proximo) {
        this.proximo = proximo;
    }
}
