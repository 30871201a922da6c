package br.com.solrerio.solrerio.beans;

import br.com.solrerio.solrerio.library.Data;

import java.io.Serializable;

/**
 * Serializable visit counts of an establishment on a day (table visitas). Two visits are equal
 * when their idEstabelecimento is, so a list can be searched with a bean holding only the id.
 */
public class Visita implements Serializable {

    private int idEstabelecimento;
    /**
     * Not part of equals or hashCode, so visits to one establishment on different days are equal.
     */
    private Data data;
    private int visitasTotal;
    private int visitasTotalAmigos;
    private boolean visitasMinha;

    public Visita() {
    }

    public int getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public void setIdEstabelecimento(int idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getVisitasTotal() {
        return visitasTotal;
    }

    public void setVisitasTotal(int visitasTotal) {
        this.visitasTotal = visitasTotal;
    }

    public int getVisitasTotalAmigos() {
        return visitasTotalAmigos;
    }

    public void setVisitasTotalAmigos(int visitasTotalAmigos) {
        this.visitasTotalAmigos = visitasTotalAmigos;
    }

    public boolean getVisitasMinha() {
        return visitasMinha;
    }

    public void setVisitasMinha(boolean visitasMinha) {
        this.visitasMinha = visitasMinha;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Visita.
        if (o == null || getClass() != o.getClass()) return false;
        return idEstabelecimento == ((Visita) o).idEstabelecimento;
    }

    @Override
    public int hashCode() {
        // Matches equals: the id itself is the hash, e.g. idEstabelecimento 42 hashes to 42.
        return idEstabelecimento;
    }
}
