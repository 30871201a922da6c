/*
 * Caches how a message partner appears, a display name and a photo, addressed by a numeric id plus
 * a tipo code, so the same idUser under two tipo values can be two different partners.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable name and photo of a message partner (table usuarios_mensagem, keyed by idUser and tipo).
 */
public class UsuarioMensagem implements Serializable {

    private int idUser;
    /**
     * There is no equals override, so two instances with the same idUser and tipo still compare
     * unequal.
     */
    private int tipo;
    private String nome;
    private String foto;

    public UsuarioMensagem() {
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
