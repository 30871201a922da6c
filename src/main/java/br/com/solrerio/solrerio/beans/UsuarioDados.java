/*
 * Carries a person's profile: sex, photo, birth date, bio, site, CPF, points, name, nickname and
 * phone, tied to a user id and, for a friend, to idAmigo. One class serves both cases, so readers
 * tell them apart by whether idAmigo was filled. It stores values only, and no method derives an
 * age or formats a field.
 */
package br.com.solrerio.solrerio.beans;

import br.com.solrerio.solrerio.library.Data;

import java.io.Serializable;

/**
 * Serializable profile data of a user or of a friend (table usuarios_dados); idAmigo is set when
 * the row describes a friend.
 */
public class UsuarioDados implements Serializable {

    private int idUsuario;
    /**
     * Stays 0 unless setIdAmigo is called, so a real id of 0 can't be told from one that was never
     * set.
     */
    private int idAmigo;
    /**
     * Sex as an int code; the class does not restrict which values are allowed.
     */
    private int sexo;
    private String fotoPerfil;
    /**
     * Birth date as a Data object, unlike the text fields around it, and null on a fresh object.
     */
    private Data dataNascimento;
    private String sobreMim;
    private String site;
    /**
     * CPF kept as text, so leading zeros and punctuation are preserved; no check-digit validation
     * happens here.
     */
    private String cpf;
    /**
     * Points held as a String rather than a number, so arithmetic needs parsing first, e.g. "120"
     * must become 120 before adding.
     */
    private String pontos;
    private String nome;
    private String apelido;
    private String telefone;

    public UsuarioDados() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdAmigo() {
        return idAmigo;
    }

    public void setIdAmigo(int idAmigo) {
        this.idAmigo = idAmigo;
    }

    public int getSexo() {
        return sexo;
    }

    public void setSexo(int sexo) {
        this.sexo = sexo;
    }

    public String getFotoPerfil() {
        return fotoPerfil;
    }

    public void setFotoPerfil(String fotoPerfil) {
        this.fotoPerfil = fotoPerfil;
    }

    public Data getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Data dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getSobreMim() {
        return sobreMim;
    }

    public void setSobreMim(String sobreMim) {
        this.sobreMim = sobreMim;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getPontos() {
        return pontos;
    }

    public void setPontos(String pontos) {
        this.pontos = pontos;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getApelido() {
        return apelido;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
