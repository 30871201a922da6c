/*
 * Reads and writes the items of shopping lists, keyed by id_lista_compras_produto, through the
 * inherited GenericDao helpers, calling close() after each statement. Items can be removed one at
 * a time by their own id, or all together by the id of their list.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.ListaCompraProduto;

import java.util.List;

public class ListaCompraProdutoDao extends GenericDao {
    public static final String TABLE = "listas_compras_produtos";

    public ListaCompraProdutoDao(Context context) {
        setHelper(context);
    }

    public ListaCompraProdutoDao(DatabaseHelper helper) {
        setHelper(helper);
    }

    public List<ListaCompraProduto> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = ListaCompraProduto.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<ListaCompraProduto> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public ListaCompraProduto get(int id) throws Exception {
        Class type = ListaCompraProduto.class;
        ListaCompraProduto listaCompraProduto = (ListaCompraProduto) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_lista_compras_produto = ?;", new String[]{String.valueOf(id)});
        close();
        return listaCompraProduto;
    }

    public boolean salvar(ListaCompraProduto object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // An item whose id already has a row is updated in place, and any other id is inserted.
        // The method returns false when the call reports no affected rows.
        if (isAtDataBase("id_lista_compras_produto = ?", object.getIdListaComprasProduto(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_lista_compras_produto = ?", new String[]{String.valueOf(object.getIdListaComprasProduto())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        long registrosAfetados = executeDelete(TABLE, "id_lista_compras_produto = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }

    /**
     * Deletes every row whose id_lista_compras equals id, so id here is a list id, not an item id.
     * Returns false when nothing was deleted, which also happens for a list that had no items.
     */
    public boolean excluirProdutosDaLista(int id) throws Exception {
        long registrosAfetados = executeDelete(TABLE, "id_lista_compras = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }
}
