/*
 * A Serializable bean for one establishment, with plain getters and setters for its columns.
 * promocao is an extra field that the bean only carries. getEnderecoCompleto hands its address
 * fields to Endereco.completo. equals and hashCode use idEstabelecimento alone, so HashSet,
 * HashMap and List lookups treat two beans with the same id as the same establishment, whatever
 * their other fields hold.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable establishment (table estabelecimentos). Two establishments are equal when their
 * idEstabelecimento is, so lists can be searched with a bean holding only the id.
 */
public class Estabelecimento implements Serializable {

    /**
     * The identity used by equals and hashCode; change it only when the bean is not held in a
     * hash-based collection.
     */
    private int idEstabelecimento;
    private int idUsuario;
    private int idCategoria;
    private int idPlano;
    private String estabelecimento;
    /**
     * Kept as text, unlike the Data that Agenda uses for its date.
     */
    private String dataCadastro;
    private String pais;
    private String cidade;
    private String bairro;
    private String numero;
    private String complemento;
    private String cep;
    private String endereco;
    private String estado;
    private int is_pedido;
    private String img;
    private String telefone;
    private String twitter;
    private String descricao;
    private String site;
    private int notaGeral;
    private int planoAtivo;
    private int habilitarMensagens;
    private int aceitarReservas;
    private int is_reservado;
    private String facebook;
    private String mensagemAlerta;
    private String mensagemReserva;
    private String ocupacao;
    /**
     * Held as a String, while seguidores and raio are ints.
     */
    private String vagas_disponiveis;
    /**
     * Coordinates are doubles here, whereas Endereco keeps them as text.
     */
    private double longitude;
    private double latitude;
    private String btsim;
    private String btnao;
    private int seguidores;
    private int raio;
    private int is_venda;
    private String tp_layout;
    private int is_propaganda;
    private int propaganda;

    // Not a column: kept protected so GenericDao does not write it; filled by the code that needs it.
    protected Promocao promocao;

    /**
     * No-argument constructor; numbers start at 0 and references at null, so an unfilled bean has
     * id 0 and equals every other unfilled one.
     */
    public Estabelecimento() {
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    /**
     * Changing the id changes both equality and the hash; a bean changed this way while inside a
     * HashSet can no longer be found there.
     */
    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getIdPlano() {
        return idPlano;
    }

    public void setIdPlano(int idPlano) {
        this.idPlano = idPlano;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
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

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getIs_pedido() {
        return is_pedido;
    }

    public void setIs_pedido(int is_pedido) {
        this.is_pedido = is_pedido;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getNotaGeral() {
        return notaGeral;
    }

    public void setNotaGeral(int notaGeral) {
        this.notaGeral = notaGeral;
    }

    public int getPlanoAtivo() {
        return planoAtivo;
    }

    public void setPlanoAtivo(int planoAtivo) {
        this.planoAtivo = planoAtivo;
    }

    public int getHabilitarMensagens() {
        return habilitarMensagens;
    }

    public void setHabilitarMensagens(int habilitarMensagens) {
        this.habilitarMensagens = habilitarMensagens;
    }

    public int getAceitarReservas() {
        return aceitarReservas;
    }

    public void setAceitarReservas(int aceitarReservas) {
        this.aceitarReservas = aceitarReservas;
    }

    public int getIs_reservado() {
        return is_reservado;
    }

    public void setIs_reservado(int is_reservado) {
        this.is_reservado = is_reservado;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getMensagemAlerta() {
        return mensagemAlerta;
    }

    public void setMensagemAlerta(String mensagemAlerta) {
        this.mensagemAlerta = mensagemAlerta;
    }

    public String getMensagemReserva() {
        return mensagemReserva;
    }

    public void setMensagemReserva(String mensagemReserva) {
        this.mensagemReserva = mensagemReserva;
    }

    public String getOcupacao() {
        return ocupacao;
    }

    public void setOcupacao(String ocupacao) {
        this.ocupacao = ocupacao;
    }

    public String getVagas_disponiveis() {
        return vagas_disponiveis;
    }

    public void setVagas_disponiveis(String vagas_disponiveis) {
        this.vagas_disponiveis = vagas_disponiveis;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getBtsim() {
        return btsim;
    }

    public void setBtsim(String btsim) {
        this.btsim = btsim;
    }

    public String getBtnao() {
        return btnao;
    }

    public void setBtnao(String btnao) {
        this.btnao = btnao;
    }

    public int getSeguidores() {
        return seguidores;
    }

    public void setSeguidores(int seguidores) {
        this.seguidores = seguidores;
    }

    public int getRaio() {
        return raio;
    }

    public void setRaio(int raio) {
        this.raio = raio;
    }

    public int getIs_venda() {
        return is_venda;
    }

    public void setIs_venda(int is_venda) {
        this.is_venda = is_venda;
    }

    public String getTp_layout() {
        return tp_layout;
    }

    public void setTp_layout(String tp_layout) {
        this.tp_layout = tp_layout;
    }

    public int getIs_propaganda() {
        return is_propaganda;
    }

    public void setIs_propaganda(int is_propaganda) {
        this.is_propaganda = is_propaganda;
    }

    public int getPropaganda() {
        return propaganda;
    }

    public void setPropaganda(int propaganda) {
        this.propaganda = propaganda;
    }

    /**
     * Null until some caller sets it; nothing in this class fills it.
     */
    public Promocao getPromocao() {
        return promocao;
    }

    public void setPromocao(Promocao promocao) {
        this.promocao = promocao;
    }

    /**
     * Street, number and complement, then district, city and state, skipping empty parts.
     */
    public String getEnderecoCompleto() {
        // Uses the same rules as Endereco.completo. For example street "Rua A", number "10",
        // complement null, district "Centro", city "Rio de Janeiro" and state "RJ" give "Rua A, 10
        // - Centro - Rio de Janeiro/RJ".
        return Endereco.completo(endereco, numero, complemento, bairro, cidade, estado);
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is always equal, which skips the field comparison.
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
        // Estabelecimento even with the same id; null is never equal.
        if (o == null || getClass() != o.getClass()) return false;
        // Only the ids are compared; name, address, flags and promocao play no part.
        return idEstabelecimento == ((Estabelecimento) o).idEstabelecimento;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so beans that are equal always hash alike, as hash-based
        // collections require.
        return idEstabelecimento;
    }
}
