/*
 * Bundles a promotion with what a listing needs to show it: the texts, a validity window, an
 * active flag, an image, a rating and a copy of the establishment's name, phone and address. The
 * address parts are kept separately and joined only on demand by getEnderecoCompleto, which hands
 * them to Endereco. No method here checks the window against the current date or looks at the
 * active flag, so both are left to callers and queries.
 */
package br.com.solrerio.solrerio.beans;

import br.com.solrerio.solrerio.library.Data;

import java.io.Serializable;

/**
 * Serializable promotion (table promocoes). The dates are Data so they are stored as
 * "yyyy-MM-dd HH:mm:ss", which the DATE() filters of PromocaoDao read.
 */
public class Promocao implements Serializable {

    private int idPromocao;
    private int idEstabelecimento;
    /**
     * Flag held as an int rather than a boolean; a fresh object has 0 until setIsAtiva is called.
     */
    private int isAtiva;
    private String promocao;
    private String textoPromocional;
    private String estabelecimento;
    /**
     * dataInicio and dataFim are independent fields: nothing here ensures the start comes before
     * the end, and either is null on a new object.
     */
    private Data dataInicio;
    private Data dataFim;
    private String pais;
    private String cidade;
    private String bairro;
    /**
     * numero and cep are strings, so leading zeros and separators survive; an int would turn 012
     * into 12 and could not hold a dash or letters.
     */
    private String numero;
    private String complemento;
    private String cep;
    private String estado;
    private String endereco;
    private String imgPromocao;
    private String telefone;
    /**
     * Whole-number rating, so a fractional average such as 4.7 cast into it becomes 4.
     */
    private int notaGeral;

    public Promocao() {
    }

    public int getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(int idPromocao) {
        this.idPromocao = idPromocao;
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public int getIsAtiva() {
        return isAtiva;
    }

    public void setIsAtiva(int isAtiva) {
        this.isAtiva = isAtiva;
    }

    public String getPromocao() {
        return promocao;
    }

    public void setPromocao(String promocao) {
        this.promocao = promocao;
    }

    public String getTextoPromocional() {
        return textoPromocional;
    }

    public void setTextoPromocional(String textoPromocional) {
        this.textoPromocional = textoPromocional;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Data getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(Data dataInicio) {
        this.dataInicio = dataInicio;
    }

    public Data getDataFim() {
        return dataFim;
    }

    public void setDataFim(Data dataFim) {
        this.dataFim = dataFim;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getImgPromocao() {
        return imgPromocao;
    }

    public void setImgPromocao(String imgPromocao) {
        this.imgPromocao = imgPromocao;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public int getNotaGeral() {
        return notaGeral;
    }

    public void setNotaGeral(int notaGeral) {
        this.notaGeral = notaGeral;
    }

    /**
     * Street, number and complement, then district, city and state, skipping empty parts.
     */
    public String getEnderecoCompleto() {
        // Arguments are positional, so their order here decides the order in the joined text; the
        // fields are read at call time, so later setter calls show up in the next result.
        return Endereco.completo(endereco, numero, complemento, bairro, cidade, estado);
    }
}
