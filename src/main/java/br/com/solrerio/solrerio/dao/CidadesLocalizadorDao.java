/*
 * Keeps per-city rows of cidades_localizador, identified by the pair cidade and estado rather than
 * a numeric id. Saving chooses update or insert from the object's own last-update date instead of
 * looking the row up, then closes.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.CidadeLocalizador;

import java.util.List;

public class CidadesLocalizadorDao extends GenericDao {
	
	public static final String TABLE = "cidades_localizador";

	public CidadesLocalizadorDao(Context context) {
		setHelper(context);
	}

	public CidadesLocalizadorDao(DatabaseHelper db) {
		setHelper(db);
	}

	public List<CidadeLocalizador> listar(String[] colunas, String[] comportamentoCondicoes, String[] extra) throws Exception {
		Class c = CidadeLocalizador.class;
		String where = setWhereClause(colunas, comportamentoCondicoes);
		
		String sql = "SELECT * FROM cidades_localizador " + where + ";";
		List<CidadeLocalizador> lista = executeSelect(c, sql, extra);
		close();
		
		return lista;
	}
	

	public CidadeLocalizador get(String cidade, String estado) throws Exception {
		Class c = CidadeLocalizador.class;
		// Both values are bound, so a city is found only together with its state; a name shared by
		// two states gives two distinct rows.
		String sql = "SELECT * FROM cidades_localizador WHERE cidade = ? AND estado = ?;";
		CidadeLocalizador cidadeLocalizador = (CidadeLocalizador) getObject(c, sql, new String[]{cidade, estado});
		close();
		
		return cidadeLocalizador;
	}

	public boolean salvar(CidadeLocalizador cidade) throws Exception {
		long qtd = 0;

		// Cidade com data de atualização já existe no banco
		if((cidade.getDataUltimaAtualizacao() != null) && (cidade.getDataUltimaAtualizacao().getDate() != null)) {
			// The update matches on cidade and estado. If no row has that pair, the count is 0 and
			// salvar returns false without inserting anything.
			qtd = executeUpdate("cidades_localizador", setContentValues(cidade), "cidade = ? AND estado = ?", new String[]{cidade.getCidade(), cidade.getEstado()});
		} else {
			qtd = executeInsert("cidades_localizador", null, setContentValues(cidade));
		}

		close();
		
		return (qtd > 0);
	}

}
