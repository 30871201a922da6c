/*
 * Flattens one shared-product post into a single object: the sharing user's nickname and photo,
 * the product's name, price and picture, the establishment's id, name, picture, district and city,
 * and like counters. It holds values only, and nothing here keeps curtiu and curtidas in step, so
 * a like toggle has to change both, e.g. curtiu 0 to 1 and curtidas 4 to 5.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable product shared by a user, as the server sends it; curtiu is 1 when the logged user
 * liked it.
 */
public class ProdutosCompartilhados implements Serializable {

    private String apelido;
    private String bairro;
    private String cidade;
    /**
     * An int kept apart from curtidas; no method here relates the two.
     */
    private int compartilhado;
    private int curtidas;
    /**
     * Any value other than 1 reads as not liked, and the default 0 means a fresh object shows the
     * product as unliked.
     */
    private int curtiu;
    private String estabelecimento;
    private String foto_perfil;
    private int idEstabelecimento;
    /**
     * Id of the user the post came from, distinct from idEstabelecimento and id_produto.
     */
    private int idOrigemUsuario;
    /**
     * Snake_case unlike its neighbours, so the accessors are getId_produto and setId_produto, not
     * getIdProduto.
     */
    private int id_produto;
    /**
     * Two separate pictures: imgEstabelecimento for the place and imgProduto for the item, while
     * foto_perfil is the sharing user's own photo.
     */
    private String imgEstabelecimento;
    private String imgProduto;
    private String produto;
    /**
     * Price as a double, so amounts like 0.1 are approximate binary values and need rounding when
     * shown.
     */
    private double valor;

    public ProdutosCompartilhados() {
    }

    public String getApelido() {
        return apelido;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public int getCompartilhado() {
        return compartilhado;
    }

    public void setCompartilhado(int compartilhado) {
        this.compartilhado = compartilhado;
    }

    public int getCurtidas() {
        return curtidas;
    }

    public void setCurtidas(int curtidas) {
        this.curtidas = curtidas;
    }

    public int getCurtiu() {
        return curtiu;
    }

    public void setCurtiu(int curtiu) {
        this.curtiu = curtiu;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public String getFoto_perfil() {
        return foto_perfil;
    }

    public void setFoto_perfil(String foto_perfil) {
        this.foto_perfil = foto_perfil;
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public int getIdOrigemUsuario() {
        return idOrigemUsuario;
    }

    public void setIdOrigemUsuario(int idOrigemUsuario) {
        this.idOrigemUsuario = idOrigemUsuario;
    }

    public int getId_produto() {
        return id_produto;
    }

    public void setId_produto(int id_produto) {
        this.id_produto = id_produto;
    }

    public String getImgEstabelecimento() {
        return imgEstabelecimento;
    }

    public void setImgEstabelecimento(String imgEstabelecimento) {
        this.imgEstabelecimento = imgEstabelecimento;
    }

    public String getImgProduto() {
        return imgProduto;
    }

    public void setImgProduto(String imgProduto) {
        this.imgProduto = imgProduto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
