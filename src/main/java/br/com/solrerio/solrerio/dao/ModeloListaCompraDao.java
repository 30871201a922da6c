/*
 * Reads and writes shopping list templates in modelos_listas_compras, keyed by
 * id_modelo_lista_compras. Each method runs one statement through the inherited GenericDao helpers
 * and then calls close(). Saving updates an existing row or inserts a new one.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.ModeloListaCompra;

import java.util.List;

public class ModeloListaCompraDao extends GenericDao {
    public static final String TABLE = "modelos_listas_compras";

    public ModeloListaCompraDao(Context context) {
        setHelper(context);
    }

    public ModeloListaCompraDao(DatabaseHelper helper) {
        setHelper(helper);
    }

    /**
     * fieldsToFilter and operatorsToFilter build the WHERE clause position by position, and params
     * holds the values it binds.
     */
    public List<ModeloListaCompra> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = ModeloListaCompra.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<ModeloListaCompra> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public ModeloListaCompra get(int id) throws Exception {
        Class type = ModeloListaCompra.class;
        ModeloListaCompra modeloListaCompra = (ModeloListaCompra) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_modelo_lista_compras = ?;", new String[]{String.valueOf(id)});
        close();
        return modeloListaCompra;
    }

    public boolean salvar(ModeloListaCompra object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // The id decides the path: an id with an existing row is updated, and any other id is
        // inserted. A result of zero or fewer affected rows makes the method return false.
        if (isAtDataBase("id_modelo_lista_compras = ?", object.getIdModeloListaCompras(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_modelo_lista_compras = ?", new String[]{String.valueOf(object.getIdModeloListaCompras())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        // True only when at least one row with this id was removed.
        long registrosAfetados = executeDelete(TABLE, "id_modelo_lista_compras = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }
}
