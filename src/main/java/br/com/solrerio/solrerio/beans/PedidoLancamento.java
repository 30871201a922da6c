/*
 * Describes one line of an order: the order it belongs to, the product text, how many units, a
 * price and a free-text note. It holds values only and computes nothing.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable item of an order (Pedido.lancamentos), shaped like ProdutoComanda.
 */
public class PedidoLancamento implements Serializable {

    private int idLancamento;
    /**
     * Back-reference to the owning order, while idLancamento identifies the line itself.
     */
    private int idPedido;
    private String produto;
    private int quantidade;
    /**
     * Stored as a double, and this class does not say whether it is a unit or a line price, so a
     * total such as quantidade times valor (2 × 4.5 = 9.0) is the caller's choice.
     */
    private double valor;
    private String observ;

    public PedidoLancamento() {
    }

    public int getIdLancamento() {
        return idLancamento;
    }

    public void setIdLancamento(int idLancamento) {
        this.idLancamento = idLancamento;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getObserv() {
        return observ;
    }

    public void setObserv(String observ) {
        this.observ = observ;
    }
}
