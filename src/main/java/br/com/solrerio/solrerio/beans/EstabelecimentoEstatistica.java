/*
 * Holds statistics counters for one establishment in a serializable bean. There are three groups
 * of six ints: visits, phone clicks and information clicks. Each group splits into the periods
 * named Hoje, Ontem, SemanaAtual, SemanaPassada, MesAtual and MesPassado. The bean only stores
 * values; it computes no totals, differences or trends between periods.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class EstabelecimentoEstatistica implements Serializable {

    /**
     * Identifies which establishment these counters belong to. Nothing checks that it is set, and
     * it stays 0 until then.
     */
    private int idEstabelecimento;
    /**
     * Stored as given; no counter in this class is derived from it.
     */
    private int numeroDiasAtual;

    /**
     * Six independent visit counters. Nothing keeps them consistent with one another, for example
     * that visitasHoje is at most visitasSemanaAtual, so any such rule depends on whoever fills
     * them.
     */
    private int visitasHoje;
    private int visitasOntem;
    private int visitasSemanaAtual;
    private int visitasSemanaPassada;
    private int visitasMesAtual;
    private int visitasMesPassado;

    /**
     * Phone-click counters with the same six periods as the visit counters. Like them, they are
     * plain stored values with no cross-checks.
     */
    private int cliquesTelefoneHoje;
    private int cliquesTelefoneOntem;
    private int cliquesTelefoneSemanaAtual;
    private int cliquesTelefoneSemanaPassada;
    private int cliquesTelefoneMesAtual;
    private int cliquesTelefoneMesPassado;

    /**
     * Information-click counters, the third group with the same six periods. Each is an int, so
     * each holds at most 2,147,483,647.
     */
    private int cliquesInformacoesHoje;
    private int cliquesInformacoesOntem;
    private int cliquesInformacoesSemanaAtual;
    private int cliquesInformacoesSemanaPassada;
    private int cliquesInformacoesMesAtual;
    private int cliquesInformacoesMesPassado;

    /**
     * Leaves every counter at 0. A counter that is never set cannot be told apart from a real
     * count of zero.
     */
    public EstabelecimentoEstatistica() {

    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public int getNumeroDiasAtual() {
        return numeroDiasAtual;
    }

    public void setNumeroDiasAtual(int numeroDiasAtual) {
        this.numeroDiasAtual = numeroDiasAtual;
    }

    public int getVisitasHoje() {
        return visitasHoje;
    }

    public void setVisitasHoje(int visitasHoje) {
        this.visitasHoje = visitasHoje;
    }

    public int getVisitasOntem() {
        return visitasOntem;
    }

    public void setVisitasOntem(int visitasOntem) {
        this.visitasOntem = visitasOntem;
    }

    public int getVisitasSemanaAtual() {
        return visitasSemanaAtual;
    }

    public void setVisitasSemanaAtual(int visitasSemanaAtual) {
        this.visitasSemanaAtual = visitasSemanaAtual;
    }

    public int getVisitasSemanaPassada() {
        return visitasSemanaPassada;
    }

    public void setVisitasSemanaPassada(int visitasSemanaPassada) {
        this.visitasSemanaPassada = visitasSemanaPassada;
    }

    public int getVisitasMesAtual() {
        return visitasMesAtual;
    }

    public void setVisitasMesAtual(int visitasMesAtual) {
        this.visitasMesAtual = visitasMesAtual;
    }

    public int getVisitasMesPassado() {
        return visitasMesPassado;
    }

    public void setVisitasMesPassado(int visitasMesPassado) {
        this.visitasMesPassado = visitasMesPassado;
    }

    public int getCliquesTelefoneHoje() {
        return cliquesTelefoneHoje;
    }

    public void setCliquesTelefoneHoje(int cliquesTelefoneHoje) {
        this.cliquesTelefoneHoje = cliquesTelefoneHoje;
    }

    public int getCliquesTelefoneOntem() {
        return cliquesTelefoneOntem;
    }

    public void setCliquesTelefoneOntem(int cliquesTelefoneOntem) {
        this.cliquesTelefoneOntem = cliquesTelefoneOntem;
    }

    public int getCliquesTelefoneSemanaAtual() {
        return cliquesTelefoneSemanaAtual;
    }

    public void setCliquesTelefoneSemanaAtual(int cliquesTelefoneSemanaAtual) {
        this.cliquesTelefoneSemanaAtual = cliquesTelefoneSemanaAtual;
    }

    public int getCliquesTelefoneSemanaPassada() {
        return cliquesTelefoneSemanaPassada;
    }

    public void setCliquesTelefoneSemanaPassada(int cliquesTelefoneSemanaPassada) {
        this.cliquesTelefoneSemanaPassada = cliquesTelefoneSemanaPassada;
    }

    public int getCliquesTelefoneMesAtual() {
        return cliquesTelefoneMesAtual;
    }

    public void setCliquesTelefoneMesAtual(int cliquesTelefoneMesAtual) {
        this.cliquesTelefoneMesAtual = cliquesTelefoneMesAtual;
    }

    public int getCliquesTelefoneMesPassado() {
        return cliquesTelefoneMesPassado;
    }

    public void setCliquesTelefoneMesPassado(int cliquesTelefoneMesPassado) {
        this.cliquesTelefoneMesPassado = cliquesTelefoneMesPassado;
    }

    public int getCliquesInformacoesHoje() {
        return cliquesInformacoesHoje;
    }

    public void setCliquesInformacoesHoje(int cliquesInformacoesHoje) {
        this.cliquesInformacoesHoje = cliquesInformacoesHoje;
    }

    public int getCliquesInformacoesOntem() {
        return cliquesInformacoesOntem;
    }

    public void setCliquesInformacoesOntem(int cliquesInformacoesOntem) {
        this.cliquesInformacoesOntem = cliquesInformacoesOntem;
    }

    public int getCliquesInformacoesSemanaAtual() {
        return cliquesInformacoesSemanaAtual;
    }

    public void setCliquesInformacoesSemanaAtual(int cliquesInformacoesSemanaAtual) {
        this.cliquesInformacoesSemanaAtual = cliquesInformacoesSemanaAtual;
    }

    public int getCliquesInformacoesSemanaPassada() {
        return cliquesInformacoesSemanaPassada;
    }

    public void setCliquesInformacoesSemanaPassada(int cliquesInformacoesSemanaPassada) {
        this.cliquesInformacoesSemanaPassada = cliquesInformacoesSemanaPassada;
    }

    public int getCliquesInformacoesMesAtual() {
        return cliquesInformacoesMesAtual;
    }

    public void setCliquesInformacoesMesAtual(int cliquesInformacoesMesAtual) {
        this.cliquesInformacoesMesAtual = cliquesInformacoesMesAtual;
    }

    public int getCliquesInformacoesMesPassado() {
        return cliquesInformacoesMesPassado;
    }

    public void setCliquesInformacoesMesPassado(int cliquesInformacoesMesPassado) {
        this.cliquesInformacoesMesPassado = cliquesInformacoesMesPassado;
    }
}
