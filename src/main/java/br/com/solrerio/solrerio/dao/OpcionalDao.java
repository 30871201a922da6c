/*
 * Reads and writes optional items in opcionais, keyed by id_opcional, through the inherited
 * GenericDao helpers, calling close() after each statement.
 */
package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.Opcional;

import java.util.List;

public class OpcionalDao extends GenericDao {
    public static final String TABLE = "opcionais";

    public List<Opcional> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = Opcional.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<Opcional> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public Opcional get(int id) throws Exception {
        Class type = Opcional.class;
        Opcional opcional = (Opcional) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_opcional = ?;", new String[]{String.valueOf(id)});
        close();
        return opcional;
    }

    public boolean salvar(Opcional object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // An id that already has a row leads to an update and any other id to an insert. False
        // means the call reported zero or fewer affected rows.
        if (isAtDataBase("id_opcional = ?", object.getIdOpcional(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_opcional = ?", new String[]{String.valueOf(object.getIdOpcional())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        // True only if a row with this id was removed.
        long registrosAfetados = executeDelete(TABLE, "id_opcional = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }
}
