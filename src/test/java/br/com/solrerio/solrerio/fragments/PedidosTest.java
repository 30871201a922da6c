/*
 * Covers comandas, orders and delivery addresses. Most tests start from a logged-in Main, open the
 * comanda list from the menu bar and enter its second place, the one that takes orders. They then
 * press the social bar's order button, which shows a dialog of orders and addresses or, when the
 * user has no address, the address form. Checks read rows as laid out, dialog messages, toasts and
 * the server tables through Banco. The modo field ties acao to its callers: a proxy around a
 * window callback records the action mode a long press starts and clears it when the mode
 * finishes.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.NumberFormat;
import java.util.Locale;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.ListaItensPedidoAdapter;
import servidor.Banco;

/** Issue 9: comandas, orders and delivery addresses through Main against the stand-in server (seed/pedidos.json). */
public class PedidosTest extends ListasTesteBase {

    /**
     * Set by the proxy in acao when an action mode starts and reset to null when it finishes. A
     * test reading null knows the mode has closed.
     */
    private ActionMode modo;

    private static int linhas(AbsListView l) {
        // A missing list or adapter counts as zero rows, so this can be polled before the screen
        // exists.
        return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** The row as laid out on screen (long presses need it attached to its window). */
    private static View linha(AbsListView l, int i) {
        // Drains the looper first so a pending layout pass has placed the children.
        ocioso();
        // Children are indexed from the first visible row: with the first visible row at 2,
        // position 3 is child 1. If no attached child exists, a detached view is drawn from the
        // adapter instead.
        View v = l.getChildAt(i - l.getFirstVisiblePosition());
        return v != null ? v : l.getAdapter().getView(i, null, l);
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    private static String moeda(double valor) {
        // Formats with the default locale's currency format, so expected amounts compare against
        // the row text in that format.
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(valor);
    }

    private static ListView listaDoDialogo() {
        return (ListView) dialogo().findViewById(R.id.buscaProdutos_lvProdutosListaSimples);
    }

    private static void tocar(ListView lv, int i) {
        // Passes the laid-out row as the clicked view, unlike tocarItem, which passes null.
        lv.performItemClick(linha(lv, i), i, i);
        ocioso();
    }

    /** Long press on a row whose handler starts an action mode, then its menu item (the window's callback is watched for the mode). */
    private void acao(Window janela, View linha, int item) {
        // Every call still reaches the original callback through m.invoke, so the window keeps its
        // behaviour while being watched.
        Window.Callback original = janela.getCallback();
        janela.setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Window.Callback.class}, (p, m, a) -> {
            if (m.getName().equals("onActionModeStarted")) modo = (ActionMode) a[0];
            if (m.getName().equals("onActionModeFinished")) modo = null;
            return m.invoke(original, a);
        }));
        // Cleared before the long press so no earlier mode can satisfy this step. If the press
        // starts no mode, the getMenu call below throws and the test fails.
        modo = null;
        linha.performLongClick();
        ocioso();
        // Runs the menu item by its id, as a tap on it would.
        modo.getMenu().performIdentifierAction(item, 0);
        ocioso();
    }

    private AbsListView comandas() {
        return ver(R.id.list_view_comandas);
    }

    private void abrirComandas() throws Exception {
        abrirLogado();
        clicar(main.findViewById(R.id.menuSolreRio_imListaCompras));
        // The seed has two comandas, and both the fragment type and the row count are awaited.
        aguardar(() -> tela() instanceof ComandasListaFragment && linhas(comandas()) == 2, 10);
    }

    /** Comandas, then the place that takes orders (Restaurante Sabor Carioca, the second comanda). */
    private void abrirRestaurante() throws Exception {
        abrirComandas();
        // Row 1 is the place whose details screen takes orders.
        clicar(linha(comandas(), 1));
        aguardar(() -> tela() instanceof EstabelecimentoDetalhesFragment, 10);
        assertEquals("Restaurante Sabor Carioca", ((TextView) ver(R.id.detalhesEmpresa_tvNomeEmpresa)).getText().toString());
    }

    /** The social bar's order button; waits for the dialog of orders or addresses. */
    private void pedir() {
        AlertDialog antes = dialogo();
        clicar(main.findViewById(R.id.socialBar_btPedido));
        // The condition is either a new dialog holding the simple list, meaning orders or
        // addresses, or the address form; && binds tighter than ||.
        aguardar(() -> dialogo() != antes && listaDoDialogo() != null || tela() instanceof CadastroEnderecosFragment, 10);
    }

    /** With no delivery address on the server, the order button leads to the address form. */
    private void abrirCadastroEndereco() throws Exception {
        // Removes every server address of the user, so the order button has none to offer and
        // routes to the form.
        Banco.tabela("enderecos").removerSe(e -> e.optInt("id_usuario") == ID_USUARIO);
        abrirRestaurante();
        pedir();
        aguardar(() -> tela() instanceof CadastroEnderecosFragment, 5);
        assertEquals("Cadastre um endereço pra continuar.", ShadowToast.getTextOfLatestToast());
    }

    private EditText campo(int id) {
        return ver(id);
    }

    private void buscarCep(String cep) {
        campo(R.id.edt_end_cep).setText(cep);
        clicar(ver(R.id.button_search));
    }

    @Test
    public void comandasListadasEUmaAberta() throws Exception {
        abrirComandas();
        assertEquals("Estabelecimentos Comandas", ((TextView) main.findViewById(R.id.main_tvTitulo)).getText().toString());
        View bar = linha(comandas(), 0);
        assertEquals("Bar do Zé", texto(bar, R.id.localsList_tvNomeEmpresa));
        assertEquals("Nota: 8", texto(bar, R.id.localsList_tvnota_empresa));
        clicar(bar);
        aguardar(() -> tela() instanceof EstabelecimentoDetalhesFragment, 10);
        assertEquals("Bar do Zé", ((TextView) ver(R.id.detalhesEmpresa_tvNomeEmpresa)).getText().toString());
    }

    @Test
    public void novoPedidoComDoisProdutosEUmExcluido() throws Exception {
        abrirRestaurante();
        pedir();
        // The first row of the orders dialog is the existing order 901, worth 19.8.
        View pedido = linha(listaDoDialogo(), 0);
        assertEquals("901", texto(pedido, R.id.txv_pedido_num));
        assertEquals(moeda(19.8), texto(pedido, R.id.txv_pedido_valor));

        // The positive button moves from orders to the list of the user's two addresses.
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, linhas(listaDoDialogo()));
        tocar(listaDoDialogo(), 0);
        assertEquals("Confirma endereço de entrega?", shadowOf(dialogo()).getMessage().toString());
        // Confirming the address creates an order and opens PedidosFragment listing two products.
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        aguardar(() -> tela() instanceof PedidosFragment && linhas((AbsListView) ver(R.id.pedidos_rvProdutos)) == 2, 10);

        AbsListView produtos = ver(R.id.pedidos_rvProdutos), itens = ver(R.id.pedidos_rvItens);
        // Each product click adds one item to the order, so the item count goes 0, then 1, then 2.
        clicar(linha(produtos, 0));
        aguardar(() -> linhas(itens) == 1, 10);
        clicar(linha(produtos, 1));
        aguardar(() -> linhas(itens) == 2, 10);
        // The created order is the one whose id is not 901. It must carry address 1 and two
        // lancamentos on the server.
        JSONObject novo = Banco.tabela("pedidos").filtrar(p -> p.optInt("idpedido") != 901).get(0);
        assertEquals(1, novo.getInt("idendereco"));
        assertEquals(2, Banco.tabela("pedidos_lancamentos").onde("id_pedido", novo.getInt("idpedido")).size());
        String totais = ((TextView) ver(R.id.pedidos_tvTotais)).getText().toString();
        // The expected total is 10% above the subtotal: 38.9 × 1.1 = 42.79. After one item is
        // deleted, the total 9.9 is again 9.0 × 1.1.
        assertTrue(totais, totais.contains("Subtotal: " + moeda(38.9)) && totais.endsWith("Total: " + moeda(42.79)));

        assertEquals("Prato executivo", texto(linha(itens, 0), R.id.ticket_item));
        // A long press on the first item starts an action mode, and its delete item asks for
        // confirmation.
        acao(main.getWindow(), linha(itens, 0), R.id.action_delete);
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        aguardar(() -> linhas(itens) == 1, 10);
        // Deleting must also end the action mode.
        assertNull(modo);
        assertEquals("Suco de laranja", texto(linha(itens, 0), R.id.ticket_item));
        assertEquals(1, Banco.tabela("pedidos_lancamentos").onde("id_pedido", novo.getInt("idpedido")).size());
        assertTrue(((TextView) ver(R.id.pedidos_tvTotais)).getText().toString().endsWith("Total: " + moeda(9.9)));
    }

    @Test
    public void linhaReaproveitadaDeItemCanceladoNaoFicaVermelhaParaOutroItem() throws Exception {
        // Copies lancamento 901 as 902 with product Prato executivo and status C, giving the order
        // a second, cancelled item.
        Banco.tabela("pedidos_lancamentos").inserir(Banco.copia(Banco.tabela("pedidos_lancamentos").primeiro("id_lancamento", 901))
                .put("id_lancamento", 902).put("produto", "Prato executivo").put("status_produto", "C"));
        abrirRestaurante();
        pedir();
        tocar(listaDoDialogo(), 0);
        aguardar(() -> tela() instanceof PedidosFragment && linhas((AbsListView) ver(R.id.pedidos_rvItens)) == 2, 10);
        RecyclerView itens = ver(R.id.pedidos_rvItens);
        // Takes the app's adapter so one holder can be bound to several positions by hand.
        ListaItensPedidoAdapter adapter = adaptador(itens);

        // The cancelled item's row view, recycled for the other item as the list scrolls.
        ListaItensPedidoAdapter.RecyclerViewHolders linha = adapter.onCreateViewHolder(itens, 0);
        // Position 1 is the cancelled item, drawn on the red background.
        adapter.onBindViewHolder(linha, 1);
        assertEquals("Prato executivo", linha.mItem.getText().toString());
        assertEquals(main.getResources().getColor(R.color.red), fundo(linha.mLayout));
        // Rebinding the same holder to position 0 must reset the background to transparent rather
        // than keep the earlier red.
        adapter.onBindViewHolder(linha, 0);
        assertEquals("Suco de laranja", linha.mItem.getText().toString());
        assertEquals(Color.TRANSPARENT, fundo(linha.mLayout));
    }

    @Test
    public void cadastraEnderecoDeEntregaPeloCep() throws Exception {
        abrirCadastroEndereco();
        // A known CEP fills street, district and city.
        buscarCep("22040000");
        aguardar(() -> "Rua Barata Ribeiro".equals(campo(R.id.edt_end_endereco).getText().toString()), 10);
        assertEquals("Copacabana", campo(R.id.edt_end_bairro).getText().toString());
        assertEquals("Rio de Janeiro", campo(R.id.edt_end_cidade).getText().toString());
        campo(R.id.edt_end_numero).requestFocus();
        campo(R.id.edt_end_numero).setText("100");
        campo(R.id.edt_end_complemento).requestFocus();
        Spinner estado = ver(R.id.spn_end_estado);
        // Selects the spinner entry equal to RJ; if none matches, the selection stays as it was.
        for (int i = 0; i < estado.getCount(); i++) if ("RJ".equals(estado.getItemAtPosition(i))) estado.setSelection(i);
        ocioso();
        // Geocoding the street (answered from the seeded place on it, Bar do Zé) gives the address its coordinates.
        aguardar(() -> !ShadowLog.getLogsForTag("Latitude: ").isEmpty(), 10);
        // Saving is awaited on the server table gaining an address for the user.
        clicar(ver(R.id.btn_end_gravar));
        aguardar(() -> !Banco.tabela("enderecos").onde("id_usuario", ID_USUARIO).isEmpty(), 10);
        JSONObject e = Banco.tabela("enderecos").primeiro("id_usuario", ID_USUARIO);
        // The eight digits typed are stored in the 5-3 form with a hyphen.
        assertEquals("22040-000", e.getString("cep"));
        assertEquals("Rua Barata Ribeiro 100 RJ", e.getString("endereco") + " " + e.getString("numero") + " " + e.getString("estado"));
        // The address latitude is compared within 1e-4. The details screen's place latitude,
        // checked afterwards, is a different value.
        assertEquals(-22.9671, Double.parseDouble(e.getString("latitude")), 1e-4);
        aguardar(() -> tela() instanceof EstabelecimentoDetalhesFragment, 5);
        assertEquals(-22.9519, ((EstabelecimentoDetalhesFragment) tela()).getEstabelecimento().getLatitude(), 1e-4);
    }

    @Test
    public void numeroVazioMostraCampoObrigatorio() throws Exception {
        abrirCadastroEndereco();
        buscarCep("22031070");
        aguardar(() -> "Rua Siqueira Campos".equals(campo(R.id.edt_end_endereco).getText().toString()), 10);
        clicar(ver(R.id.btn_end_gravar));
        // An empty number blocks saving: the field shows the error and no row reaches the server.
        assertEquals("Campo obrigatório", String.valueOf(campo(R.id.edt_end_numero).getError()));
        assertTrue(Banco.tabela("enderecos").onde("id_usuario", ID_USUARIO).isEmpty());
    }

    @Test
    public void excluiEnderecoDeEntrega() throws Exception {
        abrirRestaurante();
        pedir();
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog enderecos = dialogo();
        ListView lista = listaDoDialogo();
        // Here the action mode starts inside the dialog, so the callback proxy goes on the
        // dialog's window rather than main's.
        acao(enderecos.getWindow(), linha(lista, 1), R.id.action_delete);
        assertEquals("Deletar Endereço Avenida Rio Branco", shadowOf(dialogo()).getMessage().toString());
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        aguardar(() -> linhas(lista) == 1, 10);
        // Id 2 is the second listed address; only the first address remains in the list.
        assertNull(Banco.tabela("enderecos").primeiro("id_endereco", 2));
        assertEquals("Rua Siqueira Campos", ((br.com.solrerio.solrerio.beans.Endereco) lista.getAdapter().getItem(0)).getEndereco());
    }

    @Test
    public void cepDesconhecidoERecusado() throws Exception {
        abrirCadastroEndereco();
        buscarCep("99999999");
        aguardar(() -> "CEP não encontrado.".equals(ShadowToast.getTextOfLatestToast()), 10);
        // An unknown CEP leaves the street field empty.
        assertEquals("", campo(R.id.edt_end_endereco).getText().toString());
    }
}
