/*
 * Checks that ListaCompraDao matches the user's shopping-list items against stored products and
 * groups them by establishment. The test stores one establishment with one product, then two lists
 * whose items differ only in letter case. It expects one establishment whose product list holds
 * that product once, not once per list.
 */
package br.com.solrerio.solrerio.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.Produto;

import java.util.List;
import java.util.Map;

/** The user's list items matched against the local products, grouped by establishment. */
@RunWith(RobolectricTestRunner.class)
public class ListaCompraDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves a list and one item that both use the given id, always for user 1, so each call adds a
     * separate list.
     */
    private void lista(int id, String item) throws Exception {
        ListaCompra l = new ListaCompra();
        l.setIdListaCompras(id);
        l.setIdUsuario(1);
        new ListaCompraDao(context).salvar(l);
        ListaCompraProduto p = new ListaCompraProduto();
        p.setIdListaComprasProduto(id);
        p.setIdListaCompras(id);
        p.setProduto(item);
        new ListaCompraProdutoDao(context).salvar(p);
    }

    /**
     * Both list items, "arroz" and "Arroz", point at the same product "Arroz Branco", so
     * deduplication must happen per product, not per list item.
     */
    @Test
    public void produtoEmDuasListasApareceUmaVezNoEstabelecimento() throws Exception {
        Estabelecimento e = new Estabelecimento();
        e.setIdEstabelecimento(7);
        new EstabelecimentoDao(context).salvar(e);
        Produto arroz = new Produto();
        arroz.setIdProduto(3);
        arroz.setIdEstabelecimento(7);
        arroz.setProduto("Arroz Branco");
        new ProdutoDao(context).salvar(arroz);
        lista(1, "arroz");
        lista(2, "Arroz");

        // Each result map holds the establishment's matched products under the key "produtos".
        List<Map<String, Object>> r = new ListaCompraDao(context).getListaEstabelecimentosDaListaNaRegiao("", 1);
        assertEquals(1, r.size());
        assertEquals(1, ((List<?>) r.get(0).get("produtos")).size());
    }
}
