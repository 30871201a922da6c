/*
 * Gives CRUD access to usuarios_dados, keyed by id_usuario. It offers filtered listing through
 * setWhereClause, lookup by user id, an upsert chosen by isAtDataBase, and delete by id. Either
 * constructor sets the helper, and each method calls close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.UsuarioDados;

import java.util.List;

public class UsuarioDadosDao extends GenericDao {

    public static final String TABLE = "usuarios_dados";

    public UsuarioDadosDao(Context context) {
        super.setHelper(context);
    }
    public UsuarioDadosDao(DatabaseHelper helper) {
        super.setHelper(helper);
    }

    /**
     * fieldsToFilter and operatorsToFilter become the WHERE text. params supplies the values for
     * its placeholders, in the same order.
     */
    public List<UsuarioDados> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<UsuarioDados> lista = executeSelect(UsuarioDados.class, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public UsuarioDados get(int id) throws Exception {
        UsuarioDados usuarioDados = getObject(UsuarioDados.class, "SELECT * FROM " + TABLE + " WHERE id_usuario = ?;", new String[]{String.valueOf(id)});
        close();
        return usuarioDados;
    }

    /**
     * If a row for id_usuario 5 already exists, it is updated; otherwise the object is inserted.
     * Returns true when the count is above zero.
     */
    public boolean salvar(UsuarioDados object) throws Exception {
        long modifiedRows = 0;
        if (isAtDataBase("id_usuario = ?", object.getIdUsuario(), TABLE)) {
            modifiedRows = executeUpdate(TABLE, setContentValues(object), "id_usuario = ?", new String[]{String.valueOf(object.getIdUsuario())});
        } else {
            modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        return (modifiedRows > 0) ? true : false;
    }

    /**
     * Returns false when no row matched the id.
     */
    public boolean excluir(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE, "id_usuario = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }

}
