/*
 * Keeps the session record in usuario_logado as a single-row table. salvar clears the table and
 * inserts the new record, get reads the first row, excluir empties the table, and executeDrop
 * removes it.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.UsuarioLogado;

import java.util.List;

public class UsuarioLogadoDao extends GenericDao {

    public static final String TABLE = "usuario_logado";

    public UsuarioLogadoDao(Context context) {
        super.setHelper(context);
    }
    public UsuarioLogadoDao(DatabaseHelper helper) {
        super.setHelper(helper);
    }

    public UsuarioLogado get() throws Exception {
        UsuarioLogado usuarioLogado = null;
        // The query has no filter, so the first row returned is used. salvar's clear-then-insert
        // keeps that row the only one.
        List<UsuarioLogado> lista = executeSelect(UsuarioLogado.class, "SELECT * FROM " + TABLE + ";", null);
        if (lista != null && lista.size() > 0) {
            usuarioLogado = lista.get(0);
        }
        close();
        return usuarioLogado;
    }

    public boolean salvar(UsuarioLogado object) throws Exception {
        long modifiedRows = 0;
        // Clearing first stops get from reading an older session row instead of the new one.
        excluir();
        modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        close();
        return (modifiedRows > 0) ? true : false;
    }

    public boolean excluir() throws Exception {
        // A null condition with no arguments applies no row filter.
        long modifiedRows = executeDelete(TABLE, null, null);
        close();
        return (modifiedRows > 0) ? true : false;
    }

    public void executeDrop() {
        executeQuery("DROP TABLE " + TABLE, null);
    }

}
