/*
 * Holds a group's name, an establishment id and an ordering number in a serializable bean.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class Grupo implements Serializable {

    private int id_estabelecimento;
    /**
     * Stored as given; this class does not sort by it or check that it is unique.
     */
    private int id_ordem;
    private String grupo;

    public int getId_estabelecimento() {
        return id_estabelecimento;
    }

    public void setId_estabelecimento(int id_estabelecimento) {
        this.id_estabelecimento = id_estabelecimento;
    }

    public int getId_ordem() {
        return id_ordem;
    }

    public void setId_ordem(int id_ordem) {
        this.id_ordem = id_ordem;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }
}
