/*
 * Exercises the shopping-list screens reached from Main's side menu: listing, creating, editing
 * from a model, deleting and the product dialog's checks. Each test starts from abrirListas, which
 * logs in, opens the menu entry and waits until the server's single list is shown and the two list
 * models are in the local table. Products are added through novoProduto, which fills and submits
 * the product dialog. Results are checked in the on-screen adapters, in the server's tables and
 * request log, and in the local DAOs.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.dao.ListaCompraDao;
import br.com.solrerio.solrerio.dao.ListaCompraProdutoDao;
import br.com.solrerio.solrerio.dao.ModeloListaCompraDao;
import servidor.Banco;
import servidor.Servidor;

/** Issue 10: shopping lists through Main's side menu against the stand-in server. */
public class ListasComprasTest extends ListasTesteBase {

    private ListView listas() {
        return ver(R.id.listaCompras_lvListasCompras);
    }

    /** Opens the lists (fetched from the server: Ana has "Compras da semana") and waits for the models sync. */
    private void abrirListas() throws Exception {
        abrirLogado();
        menu("Listas de Compras");
        // Both conditions are needed: the screen's one list, and the two models stored locally,
        // which the model spinner and the add-from-model dialog use later.
        aguardar(() -> listas().getAdapter() != null && listas().getAdapter().getCount() == 1
                && new ModeloListaCompraDao(main).listar(null, null, null).size() == 2, 10);
    }

    private void novoProduto(String nome, String quantidade) {
        clicar(ver(R.id.listaCompras_btNovoProduto));
        AlertDialog d = dialogo();
        ((EditText) d.findViewById(R.id.listaCompras_etNomeProduto)).setText(nome);
        ((EditText) d.findViewById(R.id.listaCompras_etQuantidadeProduto)).setText(quantidade);
        // The dialog is not closed here; on a validation error it stays open, which the validation
        // test relies on.
        clicar(d.findViewById(R.id.listaCompras_btSalvarCadastroProduto));
    }

    private ListView produtos() {
        return ver(R.id.listaCompras_lvProdutosListaCompra);
    }

    @Test
    public void criaListaComDoisProdutosESalva() throws Exception {
        abrirListas();
        clicar(ver(R.id.listaCompras_btNovo));
        ((EditText) ver(R.id.listaCompras_etNomeLista)).setText("Festa");
        clicar(ver(R.id.listaCompras_btAbrirListaProdutos));
        novoProduto("Refrigerante", "2");
        // "1.5" shows a decimal quantity is accepted.
        novoProduto("Bolo", "1.5");
        assertEquals(2, produtos().getAdapter().getCount());
        clicar(ver(R.id.listaCompras_btFinalizarListaProdutos));
        // After finishing, the form summarises how many products the list holds.
        assertEquals("A lista contém 2 produto(s). Para alterar os produtos clique no botão abaixo.",
                ((TextView) ver(R.id.listaCompras_tvQuantidadeProdutosLista)).getText().toString());
        clicar(ver(R.id.listaCompras_btSalvarCadastro));

        // Saving returns to the lists screen, which now has two lists.
        aguardar(() -> tela() instanceof ListaComprasFragment && listas().getAdapter().getCount() == 2, 10);
        JSONObject festa = Banco.tabela("listas_compras").primeiro("lista_compras", "Festa");
        assertEquals(ID_USUARIO, festa.getInt("id_usuario"));
        int id = festa.getInt("id_lista_compras");
        assertEquals(2, Banco.tabela("listas_compras_produtos").onde("id_lista_compras", id).size());
        assertEquals("Festa", new ListaCompraDao(main).get(id).getListaCompras());
        List<ListaCompraProduto> locais = new ListaCompraProdutoDao(main).listar(new String[]{"id_lista_compras"}, new String[]{"="}, new String[]{String.valueOf(id)});
        assertEquals(2, locais.size());
        // The local product rows must have positive ids that differ from each other.
        assertTrue(locais.get(0).getIdListaComprasProduto() > 0 && locais.get(0).getIdListaComprasProduto() != locais.get(1).getIdListaComprasProduto());
    }

    @Test
    public void editaListaEAdicionaDoModelo() throws Exception {
        abrirListas();
        tocarItem(listas(), 0);
        // Item 0 of the list's action dialog opens it for editing.
        shadowOf(dialogo()).clickOnItem(0);
        ocioso();
        assertEquals("Compras da semana", ((EditText) ver(R.id.listaCompras_etNomeLista)).getText().toString());
        ((Spinner) ver(R.id.listaCompras_spModeloLista)).setSelection(1);
        clicar(ver(R.id.listaCompras_btAbrirListaProdutos));
        assertEquals(2, produtos().getAdapter().getCount());

        clicar(ver(R.id.listaCompras_btAdicionarDoModelo));
        AlertDialog d = dialogo();
        ListView modelo = (ListView) d.findViewById(R.id.listaProdutosModeloListaCompras_lvListaProdutosModelo);
        // The chosen model offers three products.
        assertEquals(3, modelo.getAdapter().getCount());
        tocarItem(modelo, 1);
        // Two taps on the same model row add a single product: the list grows from 2 to 3.
        tocarItem(modelo, 1);
        clicar(d.findViewById(R.id.listaProdutosModeloListaCompras_btConfirmar));
        assertEquals(3, produtos().getAdapter().getCount());
        clicar(ver(R.id.listaCompras_btFinalizarListaProdutos));
        clicar(ver(R.id.listaCompras_btSalvarCadastro));

        // Exactly one save request is made before the screen returns to the lists.
        aguardar(() -> Servidor.chamadas("wSalvarListaCompras.php").size() == 1 && tela() instanceof ListaComprasFragment, 10);
        assertEquals(1, Banco.tabela("listas_compras").primeiro("id_lista_compras", 1).getInt("id_modelo_lista_compras"));
        // The seed has a "Carvão" in another user's list too: look in list 1 only.
        JSONObject carvao = Banco.tabela("listas_compras_produtos").filtrar(p -> p.optInt("id_lista_compras") == 1 && "Carvão".equals(p.optString("produto"))).get(0);
        // Among list 1's products on the server, "Carvão" is saved with quantity 2.0.
        assertEquals(2.0, carvao.getDouble("quantidade"), 0.001);
        assertEquals(3, new ListaCompraProdutoDao(main).listar(new String[]{"id_lista_compras"}, new String[]{"="}, new String[]{"1"}).size());
    }

    @Test
    public void excluiLista() throws Exception {
        abrirListas();
        tocarItem(listas(), 0);
        // Item 1 of the action dialog deletes the list.
        shadowOf(dialogo()).clickOnItem(1);
        aguardar(() -> "Lista de compras excluida com sucesso!".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertNull(Banco.tabela("listas_compras").primeiro("id_lista_compras", 1));
        // The list's products go with it on the server, and the local lists table ends empty.
        assertTrue(Banco.tabela("listas_compras_produtos").onde("id_lista_compras", 1).isEmpty());
        assertEquals(0, new ListaCompraDao(main).listar(null, null, null).size());
    }

    @Test
    public void listaSemNomeMostraAMensagemENaoSalva() throws Exception {
        abrirListas();
        clicar(ver(R.id.listaCompras_btNovo));
        clicar(ver(R.id.listaCompras_btSalvarCadastro));
        ocioso();
        assertEquals("É necessário informar um nome para lista de compras", ShadowToast.getTextOfLatestToast());
        assertTrue(tela() instanceof CadastroListaCompraFragment);
        // The server never received a save request.
        assertTrue(Servidor.chamadas("wSalvarListaCompras.php").isEmpty());
    }

    /** The product dialog's checks keep it open with their message; a valid product closes it. */
    @Test
    public void dialogoDeProdutoValidaNomeEQuantidade() throws Exception {
        abrirListas();
        clicar(ver(R.id.listaCompras_btNovo));
        clicar(ver(R.id.listaCompras_btAbrirListaProdutos));
        // Each case gives name, quantity and the exact toast text expected, the third with its
        // leading space.
        String[][] casos = {{"", "1", "É necessário informar o nome do produto."},
                {"Leite", "abc", "Valor inválido para o campo quantidade."},
                {"Leite", "0", " A quantidade deve ser maior que zero."}};
        for (String[] c : casos) {
            novoProduto(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialogo().isShowing());
            // Dismissing lets the next case open a fresh dialog.
            dialogo().dismiss();
        }
        // No invalid product reached the list.
        assertEquals(0, produtos().getAdapter().getCount());
    }

    /** A tap adds one; removing or editing (under a filter) an unsaved product acts on the one tapped. */
    @Test
    public void removeEEditaOProdutoTocado() throws Exception {
        abrirListas();
        clicar(ver(R.id.listaCompras_btNovo));
        clicar(ver(R.id.listaCompras_btAbrirListaProdutos));
        novoProduto("Arroz", "1");
        novoProduto("Feijão", "1");
        novoProduto("Farinha", "1");
        // Tapping Arroz adds one to its quantity, giving the 2.0 checked at the end.
        tocarItem(produtos(), 0);

        // A long click on position 1, Feijão, then item 1 removes it, leaving Arroz and Farinha.
        produtos().getOnItemLongClickListener().onItemLongClick(produtos(), null, 1, 1);
        shadowOf(dialogo()).clickOnItem(1);
        ocioso();
        assertEquals("Arroz", nomeProduto(0));
        assertEquals("Farinha", nomeProduto(1));

        ((EditText) ver(R.id.filtro_etFiltro)).setText("Far");
        clicar(ver(R.id.filtro_imfiltrar));
        produtos().getOnItemLongClickListener().onItemLongClick(produtos(), null, 0, 0);
        // Item 0 of the long-click dialog reopens the product dialog for editing.
        shadowOf(dialogo()).clickOnItem(0);
        ocioso();
        AlertDialog d = dialogo();
        ((EditText) d.findViewById(R.id.listaCompras_etQuantidadeProduto)).setText("3");
        clicar(d.findViewById(R.id.listaCompras_btSalvarCadastroProduto));

        ((EditText) ver(R.id.filtro_etFiltro)).setText("");
        clicar(ver(R.id.filtro_imfiltrar));
        // With the filter cleared, two products remain: Farinha with 3 and Arroz with 2.
        assertEquals(2, produtos().getAdapter().getCount());
        assertEquals("Farinha", nomeProduto(1));
        assertEquals(3.0, ((ListaCompraProduto) produtos().getAdapter().getItem(1)).getQuantidade(), 0.001);
        assertEquals(2.0, ((ListaCompraProduto) produtos().getAdapter().getItem(0)).getQuantidade(), 0.001);
    }

    /**
     * Reads the product from the adapter's item, not from a row view.
     */
    private String nomeProduto(int posicao) {
        return ((ListaCompraProduto) produtos().getAdapter().getItem(posicao)).getProduto();
    }
}
