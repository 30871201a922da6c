/*
 * Stores chat messages in mensagens and each contact's display data in usuarios_mensagem, where a
 * contact is identified by id_user together with tipo. listar and listarConversas join each
 * message to the contact row for its sender or other party and its type. An inner join is used, so
 * messages without a matching contact row are left out. The save methods update when a row with
 * the key exists and insert otherwise.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.solrerio.solrerio.beans.Mensagem;
import br.com.solrerio.solrerio.beans.UsuarioMensagem;

import java.util.List;

public class MensagemDao extends GenericDao {
    public static final String TABLE = "mensagens";
    /**
     * Contact display data table, keyed by the pair id_user and tipo rather than by a single id.
     */
    private static final String TABLE_DADOS = "usuarios_mensagem";

    public MensagemDao(Context context) {
        setHelper(context);
    }

    public MensagemDao(DatabaseHelper helper) {
        setHelper(helper);
    }

    public List<Mensagem> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = Mensagem.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        // Rows come newest first by data_enviada. The join picks the contact whose id is the
        // message's origem and whose tipo equals the message's tipo.
        List<Mensagem> lista = executeSelect(type, "SELECT *,usuarios_mensagem.foto FROM mensagens INNER JOIN usuarios_mensagem ON (mensagens.origem = id_user AND mensagens.tipo = usuarios_mensagem.tipo)" + where + " ORDER BY data_enviada DESC;", params);
        close();
        return lista;
    }

    /**
     * The user's messages, sent and received, newest first, each with the name and photo of the
     * contact it was exchanged with.
     */
    public List<Mensagem> listarConversas(int idUsuario) throws Exception {
        String id = String.valueOf(idUsuario);
        // The same id is bound three times: once in the CASE and twice in the WHERE. For user 5, a
        // message from 5 to 9 and one from 9 to 5 both resolve to contact 9.
        List<Mensagem> lista = executeSelect(Mensagem.class, "SELECT *,usuarios_mensagem.foto FROM mensagens INNER JOIN usuarios_mensagem ON ((CASE WHEN mensagens.origem = ? THEN mensagens.destino ELSE mensagens.origem END) = id_user AND mensagens.tipo = usuarios_mensagem.tipo) WHERE mensagens.origem = ? OR mensagens.destino = ? ORDER BY data_enviada DESC;", new String[]{id, id, id});
        close();
        return lista;
    }

    public Mensagem get(int id) throws Exception {
        Class type = Mensagem.class;
        Mensagem mensagem = (Mensagem) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_mensagem = ?;", new String[]{String.valueOf(id)});
        close();
        return mensagem;
    }

    public UsuarioMensagem getUserDados(int id, int tipo) throws Exception {
        Class type = UsuarioMensagem.class;
        // Both values are bound, because the same id_user under another tipo is a different
        // contact.
        UsuarioMensagem usrMensagem = (UsuarioMensagem) getObject(type, "SELECT * FROM " + TABLE_DADOS + " WHERE id_user= ? AND tipo=?;", new String[]{String.valueOf(id), String.valueOf(tipo)});
        close();
        return usrMensagem;
    }

    public boolean salvar(Mensagem object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        if (isAtDataBase("id_mensagem = ?", object.getIdMensagem(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_mensagem = ?", new String[]{String.valueOf(object.getIdMensagem())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        long registrosAfetados = executeDelete(TABLE, "id_mensagem = ?", new String[]{String.valueOf(id)});
        close();
        return registrosAfetados > 0 ? true : false;
    }

    public List<Mensagem> listarFiltro(String fieldsToFilter, String operatorsToFilter, String params) throws Exception {
        Class type = Mensagem.class;
        // The pieces are joined with no separator after WHERE, so fieldsToFilter must begin with a
        // space. For example, " tipo" and "=" give "WHERE tipo= ?", with params as the single
        // bound value.
        List<Mensagem> lista = executeSelect(type, "SELECT * FROM " + TABLE + " WHERE" + fieldsToFilter + operatorsToFilter + " ?", new String[]{params});
        close();
        return lista;
    }

    public void excluirTodas() {
        // Issues a delete on each of the two tables with an empty where clause and no arguments.
        executeDelete(TABLE, "", new String[0]);
        executeDelete(TABLE_DADOS, "", new String[0]);
    }

    public List<Mensagem> listarUsuario(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = Mensagem.class;
        // The three flags describe how the three filter conditions are joined by
        // setWhereClauseWithOr, so exactly three fields are expected. The OR joins only the last
        // two: tipo = ? and (origem = ? OR destino = ?).
        String where = setWhereClauseWithOr(fieldsToFilter, operatorsToFilter, new Boolean[]{false, false, true});
        where = where.replace(" and ", " and (") + ")";
        List<Mensagem> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public String getLastData() {
        // SQLite fills the bare data_enviada column from the row holding the largest id_mensagem,
        // so this reads the send date of the message with the highest id.
        String query = "SELECT MAX(id_mensagem),data_enviada FROM mensagens WHERE data_enviada IS NOT NULL";

        Cursor cursor = executeQuery(query, null);
        String dataEnviada = "";
        // With no dated messages, MAX yields a single row of nulls, so the loop stops at once and
        // the result stays the empty string.
        while (cursor.moveToNext() && !cursor.isNull(cursor.getColumnIndex("data_enviada"))) {
            dataEnviada = cursor.getString(cursor.getColumnIndex("data_enviada"));
        }

        close();
        return dataEnviada;
    }

    public boolean salvarUserDados(UsuarioMensagem dados) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // The existence check takes both key columns as an array, and the update matches the same
        // pair.
        if (isAtDataBase("id_user = ? AND tipo = ?", new String[]{String.valueOf(dados.getIdUser()), String.valueOf(dados.getTipo())}, TABLE_DADOS)) {
            registrosAfetados = executeUpdate(TABLE_DADOS, setContentValues(dados), "id_user = ? AND tipo = ? ", new String[]{String.valueOf(dados.getIdUser()), String.valueOf(dados.getTipo())});
        } else {
            registrosAfetados = executeInsert(TABLE_DADOS, null, setContentValues(dados));
        }
        close();
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }


    public void atualizaStatus(Mensagem object) throws Exception {
        // Only updates and never inserts; a message whose id has no row changes nothing, and the
        // logged count is 0.
        long registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_mensagem = ?", new String[]{String.valueOf(object.getIdMensagem())});

        Log.d("registrosAfetados : ", String.valueOf(registrosAfetados));
    }

}
