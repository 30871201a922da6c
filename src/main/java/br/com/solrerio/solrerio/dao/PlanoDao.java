/*
 * Reads and writes plans in planos, keyed by id_plano, through the inherited GenericDao helpers,
 * calling close() after each statement.
 */
package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.Plano;

import java.util.List;

public class PlanoDao extends GenericDao {
    public static final String TABLE = "planos";

    public List<Plano> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = Plano.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<Plano> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public Plano get(int id) throws Exception {
        Class type = Plano.class;
        Plano plano = (Plano) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_plano = ?;", new String[]{String.valueOf(id)});
        close();
        return plano;
    }

    public boolean salvar(Plano object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // An existing id is updated and any other id is inserted. A result of zero or fewer
        // affected rows turns the return value false.
        if (isAtDataBase("id_plano = ?", object.getIdPlano(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_plano = ?", new String[]{String.valueOf(object.getIdPlano())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        // True only when a row with this id was actually deleted.
        long registrosAfetados = executeDelete(TABLE, "id_plano = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }
}
