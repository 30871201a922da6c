package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable marker of the logged-in user (table usuario_logado, a single row).
 */
public class UsuarioLogado implements Serializable {

    /**
     * The table keeps a single row, so this id names the one logged-in user.
     */
    private int idUsuario;

    public UsuarioLogado() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }
}
