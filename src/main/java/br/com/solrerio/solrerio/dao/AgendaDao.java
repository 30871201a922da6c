/*
 * Reads and writes reservation rows in the reservas table through the GenericDao helpers, closing
 * after each operation. Besides generic filtered listing and lookup by id_reserva, it splits one
 * user's reservations into upcoming and past ones by joining the date and time columns. salvar
 * updates or inserts, and after a successful write hands the reservation to ReservaAvisadaDao.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.library.Data;

import java.util.List;

public class AgendaDao extends GenericDao {

	/**
	 * Kept only so salvar can build a ReservaAvisadaDao; both constructors set it.
	 */
	private Context context;
	
	public static final String TABLE = "reservas";
	
	public AgendaDao(Context context) {
		this.context = context;
		setHelper(context);
	}

	public AgendaDao(DatabaseHelper db, Context context) {
		this.context = context;
		setHelper(db);
	}

	public List<Agenda> listar(String[] colunas, String[] comportamentoCondicoes, String[] extra) throws Exception {
		Class c = Agenda.class;
		String where = setWhereClause(colunas, comportamentoCondicoes);
		String sql = "SELECT * FROM reservas " + where + ";";
		List<Agenda> lista = executeSelect(c, sql, extra);
		close();
		
		return lista;
	}
	
	public List<Agenda> listarAgendasFuturas(Usuario usuario) throws Exception {
		Class c = Agenda.class;
		Data agora = new Data();
		
		// SQLite counts substr positions from 1, so start 0 with length 11 keeps the first ten
		// characters (the yyyy-MM-dd part). These are joined with horario and normalised by
		// Datetime. A row whose text does not parse gives NULL and falls in neither list. Using >=
		// here and < below puts a reservation at exactly the current second in the future list.
		String sql = "SELECT * FROM reservas WHERE Datetime(substr(data_reserva, 0, 11) || ' ' || horario) >= Datetime('" + agora.formatar("yyyy-MM-dd HH:mm:ss") + "') AND id_usuario = ? ORDER BY Datetime(substr(data_reserva, 0, 11) || ' ' || horario);";
		List<Agenda> lista = executeSelect(c, sql, new String[]{usuario.getIdUsuario() + ""});
		
		close();
		
		return lista;
	}
	
	public List<Agenda> listarAgendasPassadas(Usuario usuario) throws Exception {
		Class c = Agenda.class;
		Data agora = new Data();
		
		// Most recent past reservation first, the reverse of the future list's order.
		String sql = "SELECT * FROM reservas WHERE Datetime(substr(data_reserva, 0, 11) || ' ' || horario) < Datetime('" + agora.formatar("yyyy-MM-dd HH:mm:ss") + "') AND id_usuario = ? ORDER BY Datetime(substr(data_reserva, 0, 11) || ' ' || horario) DESC;";
		List<Agenda> lista = executeSelect(c, sql, new String[]{usuario.getIdUsuario() + ""});
		
		close();
		
		return lista;
	}
	
	public Agenda get(int id) throws Exception {
		Class c = Agenda.class;
		String sql = "SELECT * FROM " + TABLE + " WHERE id_reserva = ?;";
		Agenda agenda = (Agenda) getObject(c, sql, new String[]{String.valueOf(id)});
		close();
		
		return agenda;
	}

	public boolean salvar(Agenda reserva) throws Exception {
		boolean sucesso = false;
		long qtd;

		// A row already holding this id_reserva is updated in place, otherwise one is inserted, so
		// repeated saves keep one row per id.
		if(isAtDataBase("id_reserva = ?", reserva.getIdReserva(), "reservas")) {
			qtd = executeUpdate("reservas", setContentValues(reserva), "id_reserva = ?", new String[]{String.valueOf(reserva.getIdReserva())});
		} else {
			qtd = executeInsert("reservas", null, setContentValues(reserva));
		}

		// Only a write that touched a row reaches ReservaAvisadaDao; a zero count skips it and
		// salvar returns false.
		if(qtd > 0) {
			ReservaAvisadaDao reservaAvisadoDao = new ReservaAvisadaDao(context);
			reservaAvisadoDao.avisar(reserva);
		}

		close();
		
		if(qtd > 0) {
			sucesso = true;
		}
		
		return sucesso;
	}

	public boolean excluir(int id) throws Exception {
		long qtd = executeDelete("reservas", "id_reserva = ?", new String[]{String.valueOf(id)});
		close();
		
		return (qtd > 0);
	}
	
}
