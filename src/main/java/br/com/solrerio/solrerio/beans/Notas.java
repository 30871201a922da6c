/*
 * Holds the answer tally for one evaluation question: each of the four picture slots pairs imgN
 * with quantN, the number of people who picked that picture. The class only stores these values;
 * totals and percentages are left to whoever reads it.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

/**
 * Serializable result of an evaluation question: how many chose each of the four answers.
 */
public class Notas implements Serializable {

    private String pergunta;
    /**
     * img1 to img4 are the four answer pictures, and each imgN is counted by the quantN with the
     * same number.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    /**
     * Counts start at 0, so a picture no one chose reads as zero rather than missing; quant1 3 and
     * quant2 1 with the others at 0 means four answers in all.
     */
    private int quant1;
    private int quant2;
    private int quant3;
    private int quant4;

    public Notas() {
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

    public int getQuant1() {
        return quant1;
    }

    public void setQuant1(int quant1) {
        this.quant1 = quant1;
    }

    public int getQuant2() {
        return quant2;
    }

    public void setQuant2(int quant2) {
        this.quant2 = quant2;
    }

    public int getQuant3() {
        return quant3;
    }

    public void setQuant3(int quant3) {
        this.quant3 = quant3;
    }

    public int getQuant4() {
        return quant4;
    }

    public void setQuant4(int quant4) {
        this.quant4 = quant4;
    }
}
