/*
 * Manages follow links in estabelecimentos_seguidos between a user, an establishment and a user
 * address. salvar replaces any link with the same three ids. The excluir overloads remove links at
 * different widths: one address, every address for an establishment, or, through excluirTodos,
 * every link of the user. isSeguindo reports whether any link exists for a user and establishment.
 * Each method calls close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioSeguindo;

import java.util.List;

public class UsuarioSeguindoDao extends GenericDao {

    public static final String TABLE = "estabelecimentos_seguidos";

    public UsuarioSeguindoDao(Context context) {
        super.setHelper(context);
    }
    public UsuarioSeguindoDao(DatabaseHelper helper) {
        super.setHelper(helper);
    }

    public List<UsuarioSeguindo> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<UsuarioSeguindo> lista = executeSelect(UsuarioSeguindo.class, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    /**
     * Matches only on user and establishment. If several address rows exist, it returns whichever
     * row getObject picks.
     */
    public UsuarioSeguindo get(int idUsuario, int idEstabelecimento) throws Exception {
        UsuarioSeguindo usuarioSeguindo = getObject(
                UsuarioSeguindo.class, "SELECT * FROM " + TABLE + " WHERE id_usuario = ? AND id_estabelecimento = ?;",
                new String[]{String.valueOf(idUsuario), String.valueOf(idEstabelecimento)});
        close();
        return usuarioSeguindo;
    }

    public boolean salvar(UsuarioSeguindo object) throws Exception {
        // Deleting the same triple first keeps repeated saves from adding duplicate rows. That
        // delete runs its own close() before the insert.
        excluir(object.getIdUsuario(), object.getIdEstabelecimento(), object.getIdUsuarioEndereco());
        long modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        close();
        return (modifiedRows > 0);
    }

    /**
     * Narrowest delete: it removes only the link for the given address.
     */
    public boolean excluir(int idUsuario, int idEstabelecimento, int idUsuarioEndereco) throws Exception {
        long modifiedRows = executeDelete(TABLE,
                                          "id_usuario = ? AND id_estabelecimento = ? AND id_usuario_endereco = ?",
                                          new String[]{String.valueOf(idUsuario), String.valueOf(idEstabelecimento), String.valueOf(idUsuarioEndereco)});
        close();
        return (modifiedRows > 0);
    }

    /**
     * Removes the links for every address of this user and establishment pair.
     */
    public boolean excluir(int idUsuario, int idEstabelecimento) throws Exception {
        long modifiedRows = executeDelete(TABLE,
                "id_usuario = ? AND id_estabelecimento = ?",
                new String[]{String.valueOf(idUsuario), String.valueOf(idEstabelecimento)});
        close();
        return (modifiedRows > 0);
    }

    public boolean excluirTodos(Usuario usuario) throws Exception {
        // usuario is dereferenced directly. Every follow of that user is removed, whatever the
        // establishment.
        long modifiedRows = executeDelete(TABLE, "id_usuario = ?", new String[]{String.valueOf(usuario.getIdUsuario())});
        close();
        return (modifiedRows > 0) ? true : false;
    }

    public boolean isSeguindo(int idUsuario, int idEstabelecimento) throws Exception {
        // Placeholder order is establishment first, then user, matching the arguments array below.
        List<UsuarioSeguindo> lista = executeSelect(UsuarioSeguindo.class,
                "SELECT * FROM " + TABLE + " WHERE id_estabelecimento = ? AND id_usuario = ?;",
                new String[]{String.valueOf(idEstabelecimento), String.valueOf(idUsuario)});
        close();
        // Returns true when at least one row exists, whatever its address.
        return (lista.size() > 0);
    }

}
