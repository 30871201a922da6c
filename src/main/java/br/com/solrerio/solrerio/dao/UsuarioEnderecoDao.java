/*
 * Gives CRUD access to usuarios_enderecos. get, salvar and excluir all key on id_usuario. Listing
 * filters through setWhereClause, saving updates when a row for the user id exists and inserts
 * otherwise, and each method calls close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.UsuarioEndereco;

import java.util.List;

public class UsuarioEnderecoDao extends GenericDao {

    public static final String TABLE = "usuarios_enderecos";

    public List<UsuarioEndereco> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<UsuarioEndereco> lista = executeSelect(UsuarioEndereco.class, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    /**
     * The parameter is matched against id_usuario, not against an address id.
     */
    public UsuarioEndereco get(int id) throws Exception {
        UsuarioEndereco usuarioEndereco = getObject(UsuarioEndereco.class, "SELECT * FROM " + TABLE + " WHERE id_usuario = ?;", new String[]{String.valueOf(id)});
        close();
        return usuarioEndereco;
    }

    public boolean salvar(UsuarioEndereco object) throws Exception {
        long modifiedRows = 0;
        // The update-or-insert choice depends only on the user id, so a second address for the
        // same user overwrites the first row.
        if (isAtDataBase("id_usuario = ?", object.getIdUsuario(), TABLE)) {
            modifiedRows = executeUpdate(TABLE, setContentValues(object), "id_usuario = ?", new String[]{String.valueOf(object.getIdUsuario())});
        } else {
            modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        return (modifiedRows > 0) ? true : false;
    }

    /**
     * Deletes by id_usuario, so every row for that user is removed. Returns false when none
     * existed.
     */
    public boolean excluir(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE, "id_usuario = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }

}
