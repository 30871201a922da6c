/*
 * Holds one app account: id, contact data, the stored password digest, a push registration id and
 * a display name. Values are only kept and returned, and no method here hashes, validates or
 * compares anything.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable app user (table usuarios). senha holds the SHA-1 hex the offline login compares;
 * it travels between screens as the intent extra "00000003".
 */
public class Usuario implements Serializable {

    private int idUsuario;
    /**
     * Phone-validated flag held as an int; a new object has 0 until setCelularValidado is called.
     */
    private int celularValidado;
    private String celular;
    private String email;
    /**
     * As a non-transient field of a Serializable class, this digest goes along wherever the whole
     * bean is serialized.
     */
    private String senha;
    private String gcm_regid;
    private String nome;

    public Usuario() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getCelularValidado() {
        return celularValidado;
    }

    public void setCelularValidado(int celularValidado) {
        this.celularValidado = celularValidado;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getGcm_regid() {
        return gcm_regid;
    }

    public void setGcm_regid(String gcm_regid) {
        this.gcm_regid = gcm_regid;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
