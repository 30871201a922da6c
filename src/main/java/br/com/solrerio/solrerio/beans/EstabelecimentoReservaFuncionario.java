package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable employee a reservation can be made with, as the server sends it.
 */
public class EstabelecimentoReservaFuncionario implements Serializable {

    /**
     * id_usuario starts at 0 and nome at null until set. Beans compare by reference, since equals
     * is not overridden.
     */
    private int id_usuario;
    private String nome;

    public EstabelecimentoReservaFuncionario() {
    }

    public int getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(int id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
