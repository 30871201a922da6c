/*
 * Holds one item of a shopping list: its id, product name, a double quantity and the owning list's
 * id. It is both Serializable and Parcelable. The Parcel constructor reads the fields in the exact
 * order writeToParcel writes them. Equality and hashing depend only on idListaComprasProduto.
 */
package br.com.solrerio.solrerio.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ListaCompraProduto implements Serializable, Parcelable {

    private int idListaComprasProduto;
    private String produto;
    private double quantidade;
    private int idListaCompras;

    /**
     * Android finds this public static field by its name, CREATOR, to rebuild objects from a
     * Parcel, so renaming it or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ListaCompraProduto createFromParcel(Parcel in) {
            return new ListaCompraProduto(in);
        }

        public ListaCompraProduto[] newArray(int size) {

            return new ListaCompraProduto[size];
        }
    };

    public ListaCompraProduto() {

    }

    /**
     * Reads int, String, double, int. This must match writeToParcel's order exactly, or later
     * fields receive the wrong bytes.
     */
    public ListaCompraProduto(Parcel in) {
        idListaComprasProduto = in.readInt();
        produto = in.readString();
        quantidade = in.readDouble();
        idListaCompras = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(idListaComprasProduto);
        dest.writeString(this.produto);
        dest.writeDouble(this.quantidade);
        dest.writeInt(this.idListaCompras);
    }

    public int getIdListaComprasProduto() {
        return idListaComprasProduto;
    }

    public void setIdListaComprasProduto(int idListaComprasProduto) {
        this.idListaComprasProduto = idListaComprasProduto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public int getIdListaCompras() {
        return idListaCompras;
    }

    public void setIdListaCompras(int idListaCompras) {
        this.idListaCompras = idListaCompras;
    }

    @Override
    public int hashCode() {
        // Uses the id alone, so it stays consistent with equals. For id 7 the result is 31 * 1 + 7
        // = 38, and every unsaved item hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + idListaComprasProduto;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // ListaCompraProduto.
        if (getClass() != obj.getClass())
            return false;
        ListaCompraProduto other = (ListaCompraProduto) obj;
        // Unsaved items (id 0) are equal only to themselves, so removing one removes the one tapped.
        return idListaComprasProduto != 0 && idListaComprasProduto == other.idListaComprasProduto;
    }

}
