/*
 * Accesses the usuarios table. It provides filtered listing, lookup by id, a login lookup by phone
 * number and password, an upsert keyed by id_usuario, and delete. getUsuarioLogado uses
 * UsuarioLogadoDao, sharing this DAO's helper, to load the user recorded as logged in. Methods
 * call close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.library.EncodeUtil;

import java.util.List;

public class UsuarioDao extends GenericDao {

    public static final String TABLE = "usuarios";

    public UsuarioDao(Context context) {
        super.setHelper(context);
    }
    public UsuarioDao(DatabaseHelper helper) {
        super.setHelper(helper);
    }

    public List<Usuario> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<Usuario> lista = executeSelect(Usuario.class, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public Usuario get(int id) throws Exception {
        Usuario usuario = getObject(Usuario.class, "SELECT * FROM " + TABLE + " WHERE id_usuario = ?;", new String[]{String.valueOf(id)});
        close();
        return usuario;
    }

    /**
     * Bad input throws before any query runs. Otherwise the result is whatever getObject returns
     * for the matching row.
     */
    public Usuario get(String celular, String senha) throws Exception {
        // Numbers shorter than 10 characters are rejected. Lengths 10 or 11 get the prefix, so
        // "21987654321" becomes "5521987654321"; a number of 12 or more characters is used as
        // given.
        if (celular == null || celular.length() < 10)
            throw new Exception("Celular inválido!");
        // sem código do país: prefixa o do Brasil
        if (celular.length() < 12)
            celular = "55" + celular;
        if (senha == null || senha.length() <= 0)
            throw new Exception(" A senha deve ser informada.");
        // The password is compared in hashed form. The senha column must therefore hold the output
        // of EncodeUtil.makeSHA1Hash, not plain text.
        Usuario usuario = getObject(Usuario.class, "SELECT * FROM " + TABLE + " WHERE celular = ? AND senha = ?;",
                                    new String[]{celular, EncodeUtil.makeSHA1Hash(senha)});
        close();
        return usuario;
    }

    public boolean salvar(Usuario object) throws Exception {
        long modifiedRows = 0;
        if (isAtDataBase("id_usuario = ?", object.getIdUsuario(), TABLE)) {
            modifiedRows = executeUpdate(TABLE, setContentValues(object), "id_usuario = ?", new String[]{String.valueOf(object.getIdUsuario())});
        } else {
            modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        return (modifiedRows > 0) ? true : false;
    }

    public Usuario getUsuarioLogado() throws Exception {
        Usuario usuario = null;
        // getHelper passes this DAO's helper on, so both DAOs work on the same database.
        UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getHelper());
        UsuarioLogado usuarioLogado = usuarioLogadoDao.get();
        // An id of zero or less counts as nobody logged in, and the method returns null.
        if (usuarioLogado != null && usuarioLogado.getIdUsuario() > 0)
            usuario = get(usuarioLogado.getIdUsuario());
        return usuario;
    }

    public boolean excluir(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE, "id_usuario = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }

}
