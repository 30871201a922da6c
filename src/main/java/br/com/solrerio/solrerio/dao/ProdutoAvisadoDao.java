/*
 * Records in produtos_avisados which products have already produced a notice, so each product is
 * announced only once. avisar looks for the product id and inserts a marker row only when none
 * exists.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.ProdutoAvisado;

public class ProdutoAvisadoDao extends GenericDao {

    public static final String TABLE = "produtos_avisados";

    Context context;

    public ProdutoAvisadoDao(Context context) {
        super.setHelper(context);
        this.context = context;
    }

    /**
     * Returns true only when it inserts. For id 7, the first call inserts a marker and returns
     * true; later calls find the row and return false.
     */
    public boolean avisar(Produto produto) throws Exception {
        boolean avisou = false;
        if (!isAtDataBase("id_produto = ?", produto.getIdProduto(), TABLE)) {
            ProdutoAvisado produtoAvisado = new ProdutoAvisado();
            produtoAvisado.setIdProduto(produto.getIdProduto());
            executeInsert(TABLE, null, setContentValues(produtoAvisado));
            avisou = true;
        }
        close();
        return avisou;
    }

}
