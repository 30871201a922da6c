/*
 * Tests product search and the shared-products feed reached from the side menu. The search screen
 * lists places whose rows each nest a list of matching products, and the footer filter narrows
 * them. Tapping a product or a place opens EstabelecimentoDetalhesFragment, and the test reads the
 * opened place back from that fragment's arguments. The feed test likes a product, then shares it
 * through a dialog of friends. RecyclerViews are located by walking the view tree with achar
 * rather than by id.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import servidor.Banco;
import servidor.Servidor;

/** Issue 10: product search and shared products through Main's side menu against the stand-in server. */
public class ProdutosTest extends ListasTesteBase {

    private ListView locais() {
        return ver(R.id.buscaProdutos_lvEstabelecimentos);
    }

    @SuppressWarnings("unchecked")
    private String local(int posicao) {
        // Each adapter item is a map whose estabelecimento entry holds the place bean.
        return ((Estabelecimento) ((Map<String, Object>) locais().getAdapter().getItem(posicao)).get("estabelecimento")).getEstabelecimento();
    }

    private Estabelecimento localAberto() {
        assertTrue(tela() instanceof EstabelecimentoDetalhesFragment);
        // Reads the place the details fragment was opened with from its arguments, under this key.
        return (Estabelecimento) tela().getArguments().getSerializable("00000002");
    }

    @Test
    public void buscaProdutosEAbreOLocal() throws Exception {
        abrirLogado();
        menu("Busca de produtos");
        // Four places show before any filter.
        aguardar(() -> locais().getAdapter().getCount() == 4, 10);

        View rodape = main.getSupportFragmentManager().findFragmentById(R.id.flFooter).getView();
        clicar(rodape.findViewById(R.id.footer_imPesquisa));
        ((EditText) rodape.findViewById(R.id.filtro_etFiltro)).setText("café");
        // The filter café leaves two places, in the order asserted below.
        clicar(rodape.findViewById(R.id.filtro_imfiltrar));
        aguardar(() -> locais().getAdapter().getCount() == 2, 10);
        assertEquals("Padaria Pão Quente", local(0));
        assertEquals("Mercado Paulista", local(1));

        // Draws a detached view of row 1 from the adapter to reach its nested product list.
        View linha = locais().getAdapter().getView(1, null, locais());
        ListView produtos = (ListView) linha.findViewById(R.id.buscaProdutos_lvProdutos);
        assertEquals("Produto: Café", ((TextView) produtos.getAdapter().getView(0, null, produtos).findViewById(R.id.buscaProdutos_tvNomeProduto)).getText().toString());
        tocarItem(produtos, 0);
        // Tapping a product opens its own place, id 4, the second row.
        assertEquals(4, localAberto().getIdEstabelecimento());

        // Going back must restore the filtered list with both rows still there; row 0 then opens
        // place 3.
        main.getSupportFragmentManager().popBackStackImmediate();
        aguardar(() -> tela() instanceof BuscaProdutosFragment && locais().getAdapter().getCount() == 2, 10);
        tocarItem(locais(), 0);
        assertEquals(3, localAberto().getIdEstabelecimento());
    }

    /** The shared-products feed: like a product, then share it with a friend after confirming. */
    @Test
    public void curteECompartilhaComAmigo() throws Exception {
        abrirLogado();
        menu("Produtos compartilhados");
        // The adapter is null until the feed loads, so it is checked before counting.
        aguardar(() -> feed().getAdapter() != null && feed().getAdapter().getCount() == 2, 10);
        View cartao = feed().getAdapter().getView(1, null, feed());
        assertEquals("Pão francês", ((TextView) cartao.findViewById(R.id.tv_descricao_produto)).getText().toString());
        assertEquals("1 Curtidas", ((TextView) cartao.findViewById(R.id.tv_curtidas)).getText().toString());

        clicar(cartao.findViewById(R.id.btn_curtir));
        // The card is redrawn from the adapter on each poll, because liking changes the data
        // behind it; the count goes from 1 to 2.
        aguardar(() -> "2 Curtidas".equals(((TextView) feed().getAdapter().getView(1, null, feed()).findViewById(R.id.tv_curtidas)).getText().toString()), 10);
        // Exactly one like row must exist on the server for this user and product 5.
        assertEquals(1, Banco.tabela("produtos_curtidas").filtrar(l -> l.optInt("id_usuario") == ID_USUARIO && l.optInt("id_produto") == 5).size());
        cartao = feed().getAdapter().getView(1, null, feed());
        // Once liked, the card shows the unlike button.
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.btn_descurtir).getVisibility());

        clicar(cartao.findViewById(R.id.btn_compartilhar));
        // Confirming the share prompt opens the friends dialog, which amigos finds once a dialog
        // exists.
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        aguardar(() -> amigos() != null, 10);
        RecyclerView amigos = amigos();
        // The first friend row is checked by name and then tapped; a second confirmation sends the
        // share.
        View bruno = amigos.getAdapter().getView(0, null, amigos);
        assertEquals("Bruno Lima", ((TextView) bruno.findViewById(R.id.tvNomeEnviado)).getText().toString());
        clicar(bruno);
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        // Requires exactly one call to the share endpoint and one shared row for destination 2.
        aguardar(() -> Servidor.chamadas("wCompartilharProdutoAmigo.php").size() == 1
                && Banco.tabela("produtos_compartilhados").onde("id_destino", 2).size() == 1, 10);
        JSONObject c = Banco.tabela("produtos_compartilhados").onde("id_destino", 2).get(0);
        assertEquals(ID_USUARIO, c.getInt("id_usuario"));
        assertEquals(5, c.getInt("id_produto"));
        assertEquals(2, c.getInt("id_origem_usuario"));
    }

    private RecyclerView feed() {
        return achar((ViewGroup) tela().getView());
    }

    private RecyclerView amigos() {
        AlertDialog d = dialogo();
        // Returns null when no dialog has been shown, so polling before the dialog appears does
        // not throw.
        return d == null ? null : achar((ViewGroup) d.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order: a child is checked before its descendants, and the first
     * RecyclerView found wins. Returns null if there is none.
     */
    private static RecyclerView achar(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof RecyclerView) return (RecyclerView) v;
            if (v instanceof ViewGroup) {
                RecyclerView r = achar((ViewGroup) v);
                if (r != null) return r;
            }
        }
        return null;
    }
}
