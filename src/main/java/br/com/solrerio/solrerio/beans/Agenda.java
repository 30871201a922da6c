/*
 * Plain getters and setters for one appointment or reservation. dataReserva uses the app's Data
 * type, while horario and isConfirmada stay strings and isReserva is an int flag. convidados is
 * the only list field.
 */
package br.com.solrerio.solrerio.beans;

import br.com.solrerio.solrerio.library.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable appointment or reservation of the user (table reservas). isReserva tells a
 * reservation from a plain appointment; isConfirmada is the text shown for its state.
 */
public class Agenda implements Serializable {

    private int idUsuario;
    private int idReserva;
    private int idEstabelecimento;
    private String compromisso;
    private String estabelecimento;
    private String telefone;
    private Data dataReserva;
    private String horario;
    private int vagas;
    private int isReserva;
    private String nomeFuncionario;
    private String isConfirmada;

    // Not a column: kept protected so GenericDao does not write it; the meeting's guests' phones.
    protected List<String> convidados;

    /**
     * No-argument constructor; every field starts at 0 or null, and convidados stays null until
     * set.
     */
    public Agenda() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdReserva() {
        return idReserva;
    }

    public void setIdReserva(int idReserva) {
        this.idReserva = idReserva;
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public String getCompromisso() {
        return compromisso;
    }

    public void setCompromisso(String compromisso) {
        this.compromisso = compromisso;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Data getDataReserva() {
        return dataReserva;
    }

    public void setDataReserva(Data dataReserva) {
        this.dataReserva = dataReserva;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public int getVagas() {
        return vagas;
    }

    public void setVagas(int vagas) {
        this.vagas = vagas;
    }

    public int getIsReserva() {
        return isReserva;
    }

    public void setIsReserva(int isReserva) {
        this.isReserva = isReserva;
    }

    public String getNomeFuncionario() {
        return nomeFuncionario;
    }

    public void setNomeFuncionario(String nomeFuncionario) {
        this.nomeFuncionario = nomeFuncionario;
    }

    public String getIsConfirmada() {
        return isConfirmada;
    }

    public void setIsConfirmada(String isConfirmada) {
        this.isConfirmada = isConfirmada;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean.
     */
    public List<String> getConvidados() {
        return convidados;
    }

    /**
     * Keeps the caller's list rather than a copy; passing null clears the guests.
     */
    public void setConvidados(List<String> convidados) {
        this.convidados = convidados;
    }
}
