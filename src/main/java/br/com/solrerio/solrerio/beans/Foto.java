/*
 * Holds a photo's int id and its image string in a serializable bean with no logic.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class Foto implements Serializable {

    private int idFoto;
    private String img;

    public int getIdFoto() {
        return idFoto;
    }

    public void setIdFoto(int idFoto) {
        this.idFoto = idFoto;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
