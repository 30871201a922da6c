/*
 * Gives CRUD access to usuarios_social, keyed by id_usuario. It offers filtered listing through
 * setWhereClause, lookup by user id, an upsert chosen by isAtDataBase, and delete by user id. Each
 * method calls close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.UsuarioSocial;

import java.util.List;

public class UsuarioSocialDao extends GenericDao {

    public static final String TABLE = "usuarios_social";

    public List<UsuarioSocial> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<UsuarioSocial> lista = executeSelect(UsuarioSocial.class, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    /**
     * The int is matched against id_usuario, so this returns that user's social record.
     */
    public UsuarioSocial get(int id) throws Exception {
        UsuarioSocial usuarioSocial = getObject(UsuarioSocial.class, "SELECT * FROM " + TABLE + " WHERE id_usuario = ?;", new String[]{String.valueOf(id)});
        close();
        return usuarioSocial;
    }

    /**
     * If a row for id_usuario 9 exists, it is updated; otherwise the object is inserted. Returns
     * true when the count is above zero.
     */
    public boolean salvar(UsuarioSocial object) throws Exception {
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
     * Removes every row for that user id. Returns false when none matched.
     */
    public boolean excluir(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE, "id_usuario = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }

}
