/*
 * Records in promocoes_avisadas which promotions have already produced a notice. avisar inserts a
 * marker for the promotion id only when none exists, and returns true only on that first insert.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.beans.PromocaoAvisada;

public class PromocaoAvisadaDao extends GenericDao {

    public static final String TABLE = "promocoes_avisadas";

    Context context;

    public PromocaoAvisadaDao(Context context) {
        super.setHelper(context);
        this.context = context;
    }

    public boolean avisar(Promocao promocao) throws Exception {
        boolean avisou = false;
        // For id 4, the first call inserts a marker and returns true; any later call finds the row
        // and returns false.
        if (!isAtDataBase("id_promocao = ?", promocao.getIdPromocao(), TABLE)) {
            PromocaoAvisada promocaoAvisada = new PromocaoAvisada();
            promocaoAvisada.setIdPromocao(promocao.getIdPromocao());
            executeInsert(TABLE, null, setContentValues(promocaoAvisada));
            avisou = true;
        }
        return avisou;
    }

}
