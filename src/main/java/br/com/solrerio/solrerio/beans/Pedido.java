/*
 * Holds an order: its id, establishment, user and address ids, dataControle and statusPedido as
 * strings, and a message. It also holds the order's lancamentos list and a PedidoSaldo. Java
 * serialization of a Pedido also writes the list and the saldo object.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Pedido implements Serializable {
    private int idpedido;
    private String dataControle;
    private int idestabelecimento;
    private int idusuario;
    private int idendereco;
    /**
     * Free text; this class defines no allowed statuses.
     */
    private String statusPedido;
    private String mensagem;
    /**
     * Null until set. Both the getter and the setter share the caller's list reference without
     * copying, so changes made outside show up in the order.
     */
    private ArrayList<PedidoLancamento> lancamentos;
    /**
     * Null until set. It is also shared by reference, and serializing the order needs it to be
     * Serializable.
     */
    private PedidoSaldo saldo;

    public int getIdpedido() {
        return idpedido;
    }

    public void setIdpedido(int idpedido) {
        this.idpedido = idpedido;
    }

    public String getDataControle() {
        return dataControle;
    }

    public void setDataControle(String dataControle) {
        this.dataControle = dataControle;
    }

    public int getIdestabelecimento() {
        return idestabelecimento;
    }

    public void setIdestabelecimento(int idestabelecimento) {
        this.idestabelecimento = idestabelecimento;
    }

    public int getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(int idusuario) {
        this.idusuario = idusuario;
    }

    public int getIdendereco() {
        return idendereco;
    }

    public void setIdendereco(int idendereco) {
        this.idendereco = idendereco;
    }

    public String getStatusPedido() {
        return statusPedido;
    }

    public void setStatusPedido(String statusPedido) {
        this.statusPedido = statusPedido;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public ArrayList<PedidoLancamento> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(ArrayList<PedidoLancamento> lancamentos) {
        this.lancamentos = lancamentos;
    }

    public PedidoSaldo getSaldo() {
        return saldo;
    }

    public void setSaldo(PedidoSaldo saldo) {
        this.saldo = saldo;
    }
}
