/*
 * Pairs an establishment id with an optional-item id as two plain ints in a serializable bean.
 * Either id stays 0 when unset.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class EstabelecimentoOpcional implements Serializable {

    private int idEstabelecimento;
    private int idOpcional;

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public int getIdOpcional() {
        return idOpcional;
    }

    public void setIdOpcional(int idOpcional) {
        this.idOpcional = idOpcional;
    }
}
