/*
 * Represents one launched item on a tab with its price, quantity, a name, a timestamp text, a note
 * and a status letter. A total over a tab has to leave out items whose status_produto marks them
 * cancelled, because this class does no filtering itself.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable item launched on a tab (comanda), as the server sends it; status_produto "C" means
 * cancelled.
 */
public class ProdutoComanda implements Serializable {

    private int idLancamento;
    private String produto;
    private double valor;
    private int quantidade;
    /**
     * Null until set, so compare with "C".equals(status_produto) to avoid a NullPointerException
     * when the status is missing.
     */
    private String status_produto;
    private String nome;
    /**
     * The date stays a raw string, so sorting by time or reformatting it needs parsing by the
     * reader.
     */
    private String data_controle;
    private String observ;

    public ProdutoComanda() {
    }

    public int getIdLancamento() {
        return idLancamento;
    }

    public void setIdLancamento(int idLancamento) {
        this.idLancamento = idLancamento;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public String getStatus_produto() {
        return status_produto;
    }

    public void setStatus_produto(String status_produto) {
        this.status_produto = status_produto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getData_controle() {
        return data_controle;
    }

    public void setData_controle(String data_controle) {
        this.data_controle = data_controle;
    }

    public String getObserv() {
        return observ;
    }

    public void setObserv(String observ) {
        this.observ = observ;
    }
}
