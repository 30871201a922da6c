/*
 * Holds an order's money figures as doubles: gross value, fees, discount and total, along with the
 * order id. The bean does no arithmetic, so valortotal is not computed from the other three, and
 * doubles cannot store values such as 0.1 exactly.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class PedidoSaldo implements Serializable {
    private int idPedido;
    private double valorbruto;
    private double taxas;
    private double desconto;
    /**
     * Stored as given; nothing checks that it equals valorbruto + taxas - desconto.
     */
    private double valortotal;

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public double getValorbruto() {
        return valorbruto;
    }

    public void setValorbruto(double valorbruto) {
        this.valorbruto = valorbruto;
    }

    public double getTaxas() {
        return taxas;
    }

    public void setTaxas(double taxas) {
        this.taxas = taxas;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public double getValortotal() {
        return valortotal;
    }

    public void setValortotal(double valortotal) {
        this.valortotal = valortotal;
    }
}
