/*
 * Data access for the estabelecimentos table: generic filtered listing, lookup by
 * id_estabelecimento, update-or-insert saving and deletion, plus two joined queries. One keeps
 * only establishments with at least one row in produtos. The other finds establishments followed
 * through the logged-in user's addresses, asking UsuarioDao for that user on the same helper.
 * listarFiltro takes raw SQL fragments instead of column arrays.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Usuario;

import java.util.List;

public class EstabelecimentoDao extends GenericDao {
	
	public static final String TABLE = "estabelecimentos";

	public EstabelecimentoDao(Context context) {
		setHelper(context);
	}

	public EstabelecimentoDao(DatabaseHelper db) {
		setHelper(db);
	}

	public List<Estabelecimento> listar(String[] colunas, String[] comportamentoCondicoes, String[] extra) throws Exception {
		Class c = Estabelecimento.class;
		String where = setWhereClause(colunas, comportamentoCondicoes);
		
		String sql = "SELECT * FROM estabelecimentos " + where + ";";
		List<Estabelecimento> lista = executeSelect(c, sql, extra);
		close();
		
		return lista;
	}

	public Estabelecimento get(int id) throws Exception {
		Class c = Estabelecimento.class;
		String sql = "SELECT * FROM estabelecimentos WHERE id_estabelecimento = ?;";
		Estabelecimento estabelecimento = (Estabelecimento) getObject(c, sql, new String[]{String.valueOf(id)});
		close();
		
		return estabelecimento;
	}

	public boolean salvar(Estabelecimento estabelecimento) throws Exception {
		long qtd;

		// The existence check on id_estabelecimento picks update for a known row and insert
		// otherwise, so saving the same id twice keeps a single row.
		if(isAtDataBase("id_estabelecimento = ?", estabelecimento.getIdEstabelecimento(), "estabelecimentos")) {
			qtd = executeUpdate("estabelecimentos", setContentValues(estabelecimento), "id_estabelecimento = ?", new String[]{String.valueOf(estabelecimento.getIdEstabelecimento())});
		} else {
			qtd = executeInsert("estabelecimentos", null, setContentValues(estabelecimento));
		}		
		
		close();

		return (qtd > 0);
	}

	public boolean excluir(int id) throws Exception {
		long qtd = executeDelete("estabelecimentos", "id_estabelecimento = ?", new String[]{String.valueOf(id)});
		close();

		return (qtd > 0);
	}
	
	public List<Estabelecimento> getEstabelecimentosPorProduto() throws Exception {
		Class c = Estabelecimento.class;
		
		// Correlated count against produtos. An establishment with no products is left out, and
		// each qualifying one appears once whatever its product count.
		String sql = "SELECT * FROM estabelecimentos e "
		+ "WHERE "
		+ "(SELECT count(*) FROM produtos p WHERE  p.id_estabelecimento = e.id_estabelecimento) > 0;";

		List<Estabelecimento> lista = executeSelect(c, sql, null);
		close();
		
		return lista;
		
	}
	
	public List<Estabelecimento> getEstabelecimentosUsuarioLogado() throws Exception {
		Usuario usuario;
		Class c;
		String sql;
		List<Estabelecimento> lista = null;
		
		// Passes this DAO's helper to UsuarioDao so both work on the same database helper.
		UsuarioDao usuarioDao = new UsuarioDao(getHelper());
		usuario = usuarioDao.getUsuarioLogado();
		
		// With no logged-in user the method returns null, not an empty list, so callers must check
		// for null.
		if(usuario != null) {
			c = Estabelecimento.class;
			
			// Links establishments to the user through estabelecimentos_seguidos and enderecos.
			// With no DISTINCT, an establishment followed from two of the user's addresses comes
			// back twice.
			sql = "SELECT e.* FROM estabelecimentos e "
			+ " INNER JOIN estabelecimentos_seguidos es ON (e.id_estabelecimento = es.id_estabelecimento)"
			+ " INNER JOIN enderecos d ON (d.id_usuario_endereco = es.id_usuario_endereco)"
			+ " WHERE d.id_usuario = ?;";
			
			lista = executeSelect(c, sql, new String[]{usuario.getIdUsuario() + ""});
		}
		
		return lista;
		
	}
	
	public List<Estabelecimento> listarFiltro(String colunas, String comportamentoCondicoes, String extra) throws Exception {
		// The three strings are appended right after WHERE with no separators and no bound
		// arguments, so each piece needs its own leading space. For example, " id_categoria = 3",
		// " AND is_venda = 1" and " ORDER BY estabelecimento" give "...WHERE id_categoria = 3 AND
		// is_venda = 1 ORDER BY estabelecimento".
		List<Estabelecimento> lista = executeSelect(Estabelecimento.class, "SELECT * FROM estabelecimentos WHERE" + colunas + comportamentoCondicoes + extra, null);
		close();

		return lista;
	}
	
}
