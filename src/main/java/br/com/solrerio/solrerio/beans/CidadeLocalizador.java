package br.com.solrerio.solrerio.beans;

import br.com.solrerio.solrerio.library.Data;

import java.io.Serializable;

/**
 * Serializable city watched by the product finder (table cidades_localizador). The table has no
 * column for the last update, so dataUltimaAtualizacao is kept out of the database.
 */
public class CidadeLocalizador implements Serializable {

    private String cidade;
    private String estado;
    private String produto;

    // Not a column: kept protected so GenericDao does not write it; filled by the code that needs it.
    protected Data dataUltimaAtualizacao;

    /**
     * No-argument constructor. Every field starts null, dataUltimaAtualizacao included.
     */
    public CidadeLocalizador() {
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    /**
     * Null unless the caller set it. The value is never stored, so a bean loaded again starts
     * without it.
     */
    public Data getDataUltimaAtualizacao() {
        return dataUltimaAtualizacao;
    }

    public void setDataUltimaAtualizacao(Data dataUltimaAtualizacao) {
        this.dataUltimaAtualizacao = dataUltimaAtualizacao;
    }
}
