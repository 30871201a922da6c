package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable social data of a user (table usuarios_social).
 */
public class UsuarioSocial implements Serializable {

    /**
     * Only the user id is held; no social fields belong to this bean.
     */
    private int idUsuario;

    public UsuarioSocial() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }
}
