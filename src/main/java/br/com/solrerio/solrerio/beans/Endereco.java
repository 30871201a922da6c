/*
 * Holds one address and joins its fields into display text. getEnderecoDados, getEnderecoCep and
 * getEnderecoCidade each join a fixed set of fields. The package-level completo joins a full
 * address for other beans. All of them go through juntar, which skips parts that are missing and
 * writes a separator only between parts it actually appended.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable address of a user (table enderecos). ativo is "A" for the active address; latitude and
 * longitude are kept as text, as the table does.
 */
public class Endereco implements Serializable {

    private int idUsuarioEndereco;
    private int idUsuario;
    private int idEndereco;
    private String localEndereco;
    private String endereco;
    private String numero;
    private String complemento;
    private String cep;
    private String cidade;
    private String estado;
    private String bairro;
    private String descricao;
    private String longitude;
    private String latitude;
    private String ativo;
    private String pais;

    public Endereco() {
    }

    public int getIdUsuarioEndereco() {
        return idUsuarioEndereco;
    }

    public void setIdUsuarioEndereco(int idUsuarioEndereco) {
        this.idUsuarioEndereco = idUsuarioEndereco;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdEndereco() {
        return idEndereco;
    }

    public void setIdEndereco(int idEndereco) {
        this.idEndereco = idEndereco;
    }

    public String getLocalEndereco() {
        return localEndereco;
    }

    public void setLocalEndereco(String localEndereco) {
        this.localEndereco = localEndereco;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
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

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    /**
     * Street, number and complement, e.g. "Rua A, 10 - apto 2".
     */
    public String getEnderecoDados() {
        StringBuilder sb = new StringBuilder();
        // The first separator is empty, and juntar writes a separator only after something was
        // appended. So with endereco null, numero "10" and complemento "apto 2" the result is "10
        // - apto 2", with no leading comma.
        juntar(sb, endereco, "");
        juntar(sb, numero, ", ");
        juntar(sb, complemento, " - ");
        return sb.toString();
    }

    /**
     * District and postcode, e.g. "Centro - 20000-000".
     */
    public String getEnderecoCep() {
        StringBuilder sb = new StringBuilder();
        // With bairro empty and cep "20000-000" the result is just "20000-000".
        juntar(sb, bairro, "");
        juntar(sb, cep, " - ");
        return sb.toString();
    }

    /**
     * District, city and state, e.g. "Centro, Rio de Janeiro - RJ".
     */
    public String getEnderecoCidade() {
        StringBuilder sb = new StringBuilder();
        juntar(sb, bairro, "");
        juntar(sb, cidade, ", ");
        juntar(sb, estado, " - ");
        return sb.toString();
    }

    /** Estabelecimento's and Promocao's full address: street, number, complement, district, city and state. */
    static String completo(String endereco, String numero, String complemento, String bairro, String cidade, String estado) {
        StringBuilder sb = new StringBuilder();
        juntar(sb, endereco, "");
        juntar(sb, numero, ", ");
        juntar(sb, complemento, " - ");
        juntar(sb, bairro, " - ");
        juntar(sb, cidade, " - ");
        juntar(sb, estado, "/");
        return sb.toString();
    }

    private static void juntar(StringBuilder sb, String parte, String separador) {
        // A part counts as missing when it is null, blank, or the literal text "null". Kept parts
        // are trimmed, so " 10 " becomes "10".
        if (parte != null && !parte.trim().isEmpty() && !parte.equals("null")) {
            // The separator goes before the new part and only when sb already has text, so it
            // always belongs to the part that follows it.
            if (sb.length() > 0) sb.append(separador);
            sb.append(parte.trim());
        }
    }
}
