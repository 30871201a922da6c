/*
 * Models one product row of an establishment: identity, an ordering int, name, stock, group,
 * price, picture and last-update text, plus one display-only picture of the owning establishment.
 * The persisted fields are private and the extra one is protected, and every field is read and
 * written through plain getters and setters.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable product of an establishment (table produtos). imgEstabelecimento is the
 * establishment's picture shown beside the product in searches.
 */
public class Produto implements Serializable {

    private int idProduto;
    private int idEstabelecimento;
    /**
     * A separate int from idProduto, and this class keeps no rule tying the two or making either
     * unique.
     */
    private int idOrdem;
    private String produto;
    /**
     * Stock as an int with no lower bound enforced here, so zero or negative values can be stored.
     */
    private int estoque;
    private String grupo;
    private double valor;
    private String img;
    /**
     * Last update is kept as text rather than as Data, so its format is whatever the source wrote.
     */
    private String ultimaAtualizacao;

    // Not a column: kept protected so GenericDao does not write it; filled by the code that needs it.
    protected String imgEstabelecimento;

    public Produto() {
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public int getIdOrdem() {
        return idOrdem;
    }

    public void setIdOrdem(int idOrdem) {
        this.idOrdem = idOrdem;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public int getEstoque() {
        return estoque;
    }

    public void setEstoque(int estoque) {
        this.estoque = estoque;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(String ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    public String getImgEstabelecimento() {
        return imgEstabelecimento;
    }

    /**
     * Stays null until this is called, so a screen that needs the establishment picture must fill
     * it first.
     */
    public void setImgEstabelecimento(String imgEstabelecimento) {
        this.imgEstabelecimento = imgEstabelecimento;
    }
}
