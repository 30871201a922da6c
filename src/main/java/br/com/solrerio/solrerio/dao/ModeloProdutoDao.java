/*
 * Reads and writes product templates in modelos_produtos, keyed by id_modelo_produto. Each method
 * makes one call to the inherited GenericDao helpers, then calls close().
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.ModeloProduto;

import java.util.List;

public class ModeloProdutoDao extends GenericDao {
    public static final String TABLE = "modelos_produtos";

    public ModeloProdutoDao(Context context) {
        setHelper(context);
    }

    public ModeloProdutoDao(DatabaseHelper helper) {
        setHelper(helper);
    }

    public List<ModeloProduto> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = ModeloProduto.class;
        // The field and operator arrays must line up position by position, and params supplies the
        // values bound to the resulting clause.
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<ModeloProduto> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public ModeloProduto get(int id) throws Exception {
        Class type = ModeloProduto.class;
        ModeloProduto modeloProduto = (ModeloProduto) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_modelo_produto = ?;", new String[]{String.valueOf(id)});
        close();
        return modeloProduto;
    }

    public boolean salvar(ModeloProduto object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // Updates when a row with this id exists and inserts otherwise. False is returned only
        // when the call reports zero or fewer affected rows.
        if (isAtDataBase("id_modelo_produto = ?", object.getIdModeloProduto(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_modelo_produto = ?", new String[]{String.valueOf(object.getIdModeloProduto())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        // Returns true only when at least one row with this id was deleted.
        long registrosAfetados = executeDelete(TABLE, "id_modelo_produto = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }
}
