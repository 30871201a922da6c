/*
 * Holds an establishment entry in a serializable bean: its id, an integer nota_geral, its name, an
 * image path, and data_controle and status_comanda kept as strings. Nothing is parsed or
 * validated.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class EstabelecimentoComanda implements Serializable {

    private int id_estabelecimento;
    /**
     * Declared as an int, so it can only hold whole numbers.
     */
    private int nota_geral;
    private String estabelecimento;
    private String img;
    /**
     * Kept as raw text. Any date format is up to whoever sets it, and the bean never reads it.
     */
    private String data_controle;
    private String status_comanda;

    public int getId_estabelecimento() {
        return id_estabelecimento;
    }

    public void setId_estabelecimento(int id_estabelecimento) {
        this.id_estabelecimento = id_estabelecimento;
    }

    public int getNota_geral() {
        return nota_geral;
    }

    public void setNota_geral(int nota_geral) {
        this.nota_geral = nota_geral;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getData_controle() {
        return data_controle;
    }

    public void setData_controle(String data_controle) {
        this.data_controle = data_controle;
    }

    public String getStatus_comanda() {
        return status_comanda;
    }

    public void setStatus_comanda(String status_comanda) {
        this.status_comanda = status_comanda;
    }
}
