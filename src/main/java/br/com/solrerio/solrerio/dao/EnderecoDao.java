/*
 * Manages enderecos rows, addressed by id_usuario_endereco: generic filtered listing, fetching one
 * row, and replacing one by delete-then-insert. It can also delete a single address or all of a
 * user's addresses. Every method closes the helper before returning.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Usuario;

import java.util.List;

public class EnderecoDao extends GenericDao {
	
	public static final String TABLE = "enderecos";

	public EnderecoDao(Context context) {
		setHelper(context);
	}

	public EnderecoDao(DatabaseHelper db) {
		setHelper(db);
	}

	public List<Endereco> listar(String[] colunas, String[] comportamentoCondicoes, String[] extra) throws Exception {
		Class c = Endereco.class;
		String where = setWhereClause(colunas, comportamentoCondicoes);
		
		String sql = "SELECT * FROM enderecos " + where + ";";
		List<Endereco> lista = executeSelect(c, sql, extra);
		close();
		
		return lista;
	}

	public Endereco get(int id) throws Exception {
		Class c = Endereco.class;
		String sql = "SELECT * FROM enderecos WHERE id_usuario_endereco = ?;";
		Endereco endereco = (Endereco) getObject(c, sql, new String[]{String.valueOf(id)});
		close();
		
		return endereco;
	}

	public boolean salvar(Endereco endereco) throws Exception {
		// The table has no key, so the earlier row for this id_usuario_endereco is removed first
		// to keep one copy. The delete's count is ignored; only the insert decides the result.
		excluir(endereco.getIdUsuarioEndereco());
		
		long qtd = executeInsert("enderecos", null, setContentValues(endereco));
		
		close();

		return (qtd > 0);
	}

	public boolean excluir(int id) throws Exception {
		long qtd = executeDelete("enderecos", "id_usuario_endereco = ?", new String[]{String.valueOf(id)});
		close();

		return (qtd > 0);
	}

	public boolean excluirTodos(Usuario usuario) throws Exception {
		// Deletes by id_usuario rather than id_usuario_endereco, so every address of that user
		// goes; the result is false when the user had none.
		long qtd = executeDelete("enderecos", "id_usuario = ?", new String[]{String.valueOf(usuario.getIdUsuario())});
		close();

		return (qtd > 0);
	}
	
}
