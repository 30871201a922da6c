/*
 * Reads, replaces and deletes rows of the visitas table by establishment and calendar day, and
 * lists the day's visits to establishments the logged-in user follows. Each method closes the
 * helper before returning, and salvar deletes the same establishment and day before inserting, so
 * each save leaves one row for that pair.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.Visita;
import br.com.solrerio.solrerio.library.Data;

import java.util.List;

public class VisitaDao extends GenericDao{
    public static final String TABLE = "visitas";

    public VisitaDao(Context context){
        this.setHelper(context);
    }

    public VisitaDao(DatabaseHelper helper){
        this.setHelper(helper);
    }

    /**
     * Returns null, not an empty list, when no user is logged in. The joins go from visit to
     * establishment, to the followed establishment, to the follower's address, and rows are
     * filtered on the address owner.
     */
    public List<Visita> listar(Data data) throws Exception {
        List<Visita> lista = null;

        /* Visitas do dia aos estabelecimentos seguidos pelo usuário logado
         * ----------------------------------------------
         */

        UsuarioDao usuarioDao = new UsuarioDao(this.getHelper());

        Usuario usuario = usuarioDao.getUsuarioLogado();

        if(usuario != null){
            Class classe = Visita.class;

            String query = "SELECT v.* " +
                    "FROM visitas v " +
                    " INNER JOIN  estabelecimentos e ON (v.id_estabelecimento = e.id_estabelecimento)" +
                    " INNER JOIN estabelecimentos_seguidos es ON (e.id_estabelecimento = es.id_estabelecimento)" +
                    " INNER JOIN enderecos d ON (d.id_usuario_endereco = es.id_usuario_endereco)" +
                    " WHERE d.id_usuario = ?" +
                    " AND DATE(data) = DATE('" + data.formatar("yyyy-MM-dd") + "');";

            // Only the user id is bound as a parameter. The day is written into the SQL as
            // yyyy-MM-dd, and both sides pass through DATE(), so any time part of the stored value
            // is ignored.
            lista = this.executeSelect(classe, query, new String[]{String.valueOf(usuario.getIdUsuario())});
        }

        this.close();

        return lista;
    }

    /**
     * The literal day is compared to DATE(data) directly, which matches because the formatted
     * string already has the yyyy-MM-dd shape.
     */
    public Visita get(int idEstabelecimento, Data data) throws Exception{
        Visita visita = this.getObject( Visita.class
                , "SELECT * FROM visitas WHERE id_estabelecimento = ? AND DATE(data) = '" + data.formatar("yyyy-MM-dd") + "';"
                , new String[]{String.valueOf(idEstabelecimento)});

        this.close();

        return visita;
    }

    /**
     * Returns only the insert result, so it is true even when there was nothing to delete.
     */
    public boolean salvar(Visita object) throws Exception{
        this.excluir(object);

        long registrosAfetados = this.executeInsert( VisitaDao.TABLE, null, this.setContentValues(object));

        this.close();

        return registrosAfetados > 0;
    }

    public boolean excluir(Visita object) throws Exception{
        long registrosAfetados = this.executeDelete( VisitaDao.TABLE
                , "id_estabelecimento = ? AND DATE(data) = DATE('" + object.getData().formatar("yyyy-MM-dd") + "');"
                , new String[]{String.valueOf(object.getIdEstabelecimento())});

        this.close();

        return registrosAfetados > 0;
    }
}
