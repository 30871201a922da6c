/*
 * Links a user, one of that user's addresses and an establishment to record a follow. All three
 * are plain ints defaulting to 0, with no equals override, so duplicate follows are not detected
 * here.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable follow of an establishment by a user (table estabelecimentos_seguidos).
 */
public class UsuarioSeguindo implements Serializable {

    private int idUsuario;
    /**
     * Ties the follow to one specific address of the user, not only to the user.
     */
    private int idUsuarioEndereco;
    private int idEstabelecimento;

    public UsuarioSeguindo() {
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdUsuarioEndereco() {
        return idUsuarioEndereco;
    }

    public void setIdUsuarioEndereco(int idUsuarioEndereco) {
        this.idUsuarioEndereco = idUsuarioEndereco;
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }
}
