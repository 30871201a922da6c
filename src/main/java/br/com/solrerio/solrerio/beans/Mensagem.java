/*
 * Holds one message in a serializable bean: its id, tipo, origem and destino ints, the text, the
 * sender id, the sent and read dates as strings, and an is_lida int. It also carries the
 * sender-side nome and foto fields. There is no behaviour beyond getters and setters.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class Mensagem implements Serializable {

    private int idMensagem;
    /**
     * A plain int; this class defines no set of allowed values.
     */
    private int tipo;
    private int origem;
    private int destino;
    private String mensagem;
    /**
     * Stored separately from origem and is never derived from it.
     */
    private int enviada_por;
    private String data_enviada;
    /**
     * Kept as text and may stay null while unread. Nothing ties it to is_lida.
     */
    private String data_lida;
    /**
     * An int rather than a boolean, and nothing restricts it to 0 or 1.
     */
    private int is_lida;

    /**
     * nome and foto are protected, unlike the other fields, so GenericDao leaves them out when it
     * saves a message (the mensagens table has no such columns); they are read from the joined
     * usuarios_mensagem row.
     */
    protected String nome;
    protected String foto;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int origem) {
        this.origem = origem;
    }

    public int getDestino() {
        return destino;
    }

    public void setDestino(int destino) {
        this.destino = destino;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public int getEnviada_por() {
        return enviada_por;
    }

    public void setEnviada_por(int enviada_por) {
        this.enviada_por = enviada_por;
    }

    public String getData_enviada() {
        return data_enviada;
    }

    public void setData_enviada(String data_enviada) {
        this.data_enviada = data_enviada;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getData_lida() {
        return data_lida;
    }

    public void setData_lida(String data_lida) {
        this.data_lida = data_lida;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public int getIdMensagem() {
        return idMensagem;
    }

    public void setIdMensagem(int idMensagem) {
        this.idMensagem = idMensagem;
    }

    public int getIs_lida() {
        return is_lida;
    }

    public void setIs_lida(int is_lida) {
        this.is_lida = is_lida;
    }
}
