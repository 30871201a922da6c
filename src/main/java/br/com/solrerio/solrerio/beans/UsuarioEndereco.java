package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable link of a user to an address (table usuarios_enderecos).
 */
public class UsuarioEndereco implements Serializable {

    /**
     * Only the user id is held; no address fields belong to this bean.
     */
    private int idUsuario;

    public UsuarioEndereco() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }
}
