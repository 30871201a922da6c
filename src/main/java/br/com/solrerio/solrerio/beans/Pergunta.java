/*
 * Carries one evaluation question with its text and up to four answer pictures, plus the user's
 * pick in resposta. An answer is recorded by filling resposta, and nothing here checks its range.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable evaluation question with up to four picture answers; resposta holds the chosen
 * one (1 to 4, 0 = none).
 */
public class Pergunta implements Serializable {

    private int id_pergunta;
    private String pergunta;
    /**
     * img1 to img4 are the answers by position, and resposta names one of them by number, so
     * resposta 3 refers to img3.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    /**
     * Starts at 0 on construction, so an unanswered question needs no extra flag.
     */
    private int resposta;

    public Pergunta() {
    }

    public int getId_pergunta() {
        return id_pergunta;
    }

    public void setId_pergunta(int id_pergunta) {
        this.id_pergunta = id_pergunta;
    }

    public String getPergunta() {
        return pergunta;
    }

    public void setPergunta(String pergunta) {
        this.pergunta = pergunta;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public int getResposta() {
        return resposta;
    }

    public void setResposta(int resposta) {
        this.resposta = resposta;
    }
}
