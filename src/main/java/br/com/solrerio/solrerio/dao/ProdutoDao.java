/*
 * Reads, upserts and deletes rows in two tables: produtos, keyed by id_produto, and grupos, keyed
 * by id_ordem. Either constructor sets the helper that the inherited queries use. Listing turns
 * field and operator arrays into a WHERE text with setWhereClause and binds params to it, so the
 * three arrays must line up. Saving first asks isAtDataBase whether the key exists and then
 * updates or inserts. Every method calls close() before returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Grupo;
import br.com.solrerio.solrerio.beans.Produto;

import java.util.List;

public class ProdutoDao extends GenericDao {

    public static final String TABLE = "produtos";
    public static final String TABLE_GRUPOS = "grupos";
//Extends from GenericDao
    public ProdutoDao(Context context) {
        super.setHelper(context);
    }
    public ProdutoDao(DatabaseHelper helper) {
        super.setHelper(helper);
    }
//cRUD Produtos
    public List<Produto> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);//complementa listar produtos com as seleções da classe produto
        // Only the values in params are bound as arguments. The table name and the clause text are
        // concatenated into the SQL.
        List<Produto> lista = executeSelect(Produto.class, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }
    public Produto get(int id) throws Exception {
        Produto produto = getObject(Produto.class, "SELECT * FROM " + TABLE + " WHERE id_produto = ?;", new String[]{String.valueOf(id)});
        close();
        return produto;
    }
    /**
     * Upsert: if a row with id_produto 3 is already stored, it is updated in place; otherwise a
     * new row is inserted. Returns true when the reported count is above zero.
     */
    public boolean salvar(Produto object) throws Exception {
        long modifiedRows = 0;
        if (isAtDataBase("id_produto = ?", object.getIdProduto(), TABLE)) {
            modifiedRows = executeUpdate(TABLE, setContentValues(object), "id_produto = ?", new String[]{String.valueOf(object.getIdProduto())});
        } else {
            modifiedRows = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        return (modifiedRows > 0) ? true : false;
    }
    /**
     * Returns false when no row has that id, because the delete count is then zero.
     */
    public boolean excluir(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE, "id_produto = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }
//cRUD Grupos
    public List<Grupo> listarGrupos(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<Grupo> lista = executeSelect(Grupo.class, "SELECT * FROM " + TABLE_GRUPOS + " " + where + ";", params);
        close();
        return lista;
    }
    /**
     * Groups are looked up by id_ordem, so the int passed here is matched against that column.
     */
    public Grupo getGrupo(int id) throws Exception {
        Grupo grupo = getObject(Grupo.class, "SELECT * FROM " + TABLE_GRUPOS + " WHERE id_ordem = ?;", new String[]{String.valueOf(id)});
        close();
        return grupo;
    }
    public boolean salvarGrupo(Grupo object) throws Exception {
        long modifiedRows = 0;
        // Same update-or-insert choice as salvar, but keyed on id_ordem in the grupos table.
        if (isAtDataBase("id_ordem = ?", object.getId_ordem(), TABLE_GRUPOS)) {
            modifiedRows = executeUpdate(TABLE_GRUPOS, setContentValues(object), "id_ordem = ?", new String[]{String.valueOf(object.getId_ordem())});
        } else {
            modifiedRows = executeInsert(TABLE_GRUPOS, null, setContentValues(object));
        }
        close();
        return (modifiedRows > 0) ? true : false;
    }
    public boolean excluirGrupo(int id) throws Exception {
        long modifiedRows = executeDelete(TABLE_GRUPOS, "id_ordem = ?", new String[]{String.valueOf(id)});
        close();
        return (modifiedRows > 0) ? true : false;
    }
}
