/*
 * Reads and writes the promocoes table, and listar only returns promotions whose date range covers
 * today. listar adds the date test to whatever filter setWhereClause built. get, salvar and
 * excluir work on id_promocao, and getListaEstados collects the distinct estado values. Each
 * method calls close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;
import android.database.Cursor;

import br.com.solrerio.solrerio.beans.Promocao;

import java.util.ArrayList;
import java.util.List;

public class PromocaoDao extends GenericDao {

    public static final String TABLE = "promocoes";

    public PromocaoDao(Context context) {
        super.setHelper(context);
    }

    public PromocaoDao(DatabaseHelper helper) {
        super.setHelper(helper);
    }

    public List<Promocao> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        // String.contains is case-sensitive. Only clause text containing a lowercase "where" gets
        // AND; any other text, including an empty one, is followed by a new WHERE.
        String dateCondition = (where.contains("where")? " AND " : " WHERE ");
        // Both bounds are inclusive and compared as SQLite dates. A promotion that started
        // yesterday and ends today is listed; one that ended yesterday is not.
        List<Promocao> lista = executeSelect(Promocao.class, "SELECT * " +
                "FROM " + TABLE + " " + where + " " + dateCondition +
                " DATE(data_inicio) <= DATE('NOW') AND DATE(data_fim) >= DATE('NOW');", params);
        close();
        return lista;
    }

    public Promocao get(int id) throws Exception {
        Promocao promocao = getObject(Promocao.class, "SELECT * FROM " + TABLE + " WHERE id_promocao = ?;", new String[]{String.valueOf(id)});
        close();
        return promocao;
    }

    /**
     * Updates when id_promocao is already present, otherwise inserts. Returns true when the count
     * is above zero.
     */
    public boolean salvar(Promocao object) throws Exception {
        long modifiedRows = 0;
        if (isAtDataBase("id_promocao = ?", object.getIdPromocao(), TABLE)) {
            modifiedRows = executeUpdate(TABLE, setContentValues(object), "id_promocao = ?", new String[]{String.valueOf(object.getIdPromocao())});
        } else {
            modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        return (modifiedRows > 0) ? true : false;
    }

    public boolean excluir(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE, "id_promocao = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }

    public List<String> getListaEstados() throws Exception {
        List<String> listaEstados = new ArrayList<>();
        // GROUP BY estado yields one row per distinct value, so the returned list has no repeated
        // states.
        Cursor cursor = executeQuery("SELECT estado FROM promocoes GROUP BY estado;", null);
        while(cursor.moveToNext())
            listaEstados.add(cursor.getString(0));
        // The cursor is closed before the DAO's own close() call.
        cursor.close();
        close();
        return listaEstados;
    }

}
