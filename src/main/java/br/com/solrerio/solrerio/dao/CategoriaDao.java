/*
 * Stores categories in the categorias table, which has no key, so saving is done as
 * delete-then-insert to keep one row per id_categoria. Each public method closes the helper before
 * returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Categoria;

import java.util.List;

public class CategoriaDao extends GenericDao {
	
	public static final String TABLE = "categorias";

	public CategoriaDao(Context context) {
		setHelper(context);
	}

	public CategoriaDao(DatabaseHelper db) {
		setHelper(db);
	}

	public List<Categoria> listar(String[] colunas, String[] comportamentoCondicoes, String[] extra) throws Exception {
		Class c = Categoria.class;
		String where = setWhereClause(colunas, comportamentoCondicoes);
		
		String sql = "SELECT * FROM categorias " + where + ";";
		List<Categoria> lista = executeSelect(c, sql, extra);
		close();
		
		return lista;
	}
	

	public Categoria get(int id) throws Exception {
		Class c = Categoria.class;
		String sql = "SELECT * FROM categorias WHERE id_categoria = ?;";
		Categoria categoria = (Categoria) getObject(c, sql, new String[]{String.valueOf(id)});
		close();
		
		return categoria;
	}

	public boolean salvar(Categoria categoria) throws Exception {
		// Removes any earlier row with this id first. The delete's result is ignored, so a
		// brand-new category still returns true when the insert works. excluir also runs its own
		// close() before the insert.
		excluir(categoria.getIdCategoria());
		
		long qtd = executeInsert("categorias", null, setContentValues(categoria));
		
		close();

		return (qtd > 0);
	}

	public boolean excluir(int id) throws Exception {
		long qtd = executeDelete("categorias", "id_categoria = ?", new String[]{String.valueOf(id)});
		
		close();

		return (qtd > 0);
	}
	
	public boolean excluirTodos() throws Exception {
		// A null where clause and null arguments delete every row; the result is false when the
		// table was already empty.
		long qtd = executeDelete("categorias", null, null);
		
		close();

		return (qtd > 0);
	}

}
