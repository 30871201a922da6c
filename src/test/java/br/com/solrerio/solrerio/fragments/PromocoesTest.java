/*
 * Tests the promotions screen: listing, the footer's text search, refining by state, opening one
 * promotion and its place's products, and the notification from the sync that runs at login. Most
 * tests open the list from the menu bar of a logged-in Main. refinaPeloEstado runs the sync first
 * so the state dialog has a state to offer. Rows are read by drawing each adapter view, so checks
 * see every bound row and not only those on screen.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.AbrirPromocaoActivity;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.PromocaoDao;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaPromocoesThread;

/** Issue 7: promotions searched, refined, opened, of one place, and from the login sync's notification. */
public class PromocoesTest extends ListasTesteBase {

    /**
     * Three of the four seeded promotions; the fourth appears only without the RJ filter. Both the
     * refinement and the notification's screen must show exactly these.
     */
    static final List<String> VALIDAS_RJ = Arrays.asList("Chope em dobro", "Almoço com sobremesa", "Café da manhã");

    /** The texts of one view of each row, as the adapter draws them. */
    static List<String> textos(ListView lv, int id) {
        List<String> r = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // A null adapter yields an empty list instead of failing, so this can be polled.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            r.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return r;
    }

    /** What the login sync leaves: the user's promotions and their places stored locally. */
    static void sincronizar(Usuario u) {
        // Calls run on the current thread rather than starting a thread, so the stored data is
        // there when it returns.
        new SincronizacaoAutomaticaPromocoesThread(RuntimeEnvironment.getApplication(), u).run();
    }

    ListView abrirPromocoes() throws Exception {
        // Keeps a main already built, so a test can log in or sync first; otherwise it logs in
        // here.
        if (main == null) abrirLogado();
        clicar(ver(R.id.menuSolreRio_imPromocoes));
        // The list is ready once it holds at least one row.
        aguardar(() -> tela() instanceof PromocoesFragment && lista().getAdapter().getCount() > 0, 10);
        return lista();
    }

    ListView lista() {
        return ver(R.id.promocoes_lvPromocoes);
    }

    View rodape() {
        return main.getSupportFragmentManager().findFragmentById(R.id.flFooter).getView();
    }

    @Test
    public void listaAsPromocoesEmVigorEAvisaOFimDaLista() throws Exception {
        ListView lv = abrirPromocoes();
        assertEquals(Arrays.asList("Chope em dobro", "Almoço com sobremesa", "Café da manhã", "Feira de frutas"),
                textos(lv, R.id.promocoesList_tvPromocao));
        assertEquals("Bar do Zé", textos(lv, R.id.promocoesList_tvNomeEmpresa).get(0));
        assertEquals("Promoções", ((TextView) main.findViewById(R.id.main_tvTitulo)).getText().toString());
        // the last row is on screen, so the next page is asked for: it is empty
        aguardar(() -> "Não há mais itens compatíveis com sua busca.".equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    @Test
    public void textoDaBuscaFiltraAsPromocoes() throws Exception {
        abrirPromocoes();
        clicar(rodape().findViewById(R.id.footer_imPesquisa));
        ((EditText) rodape().findViewById(R.id.filtro_etFiltro)).setText("chope");
        clicar(rodape().findViewById(R.id.filtro_imfiltrar));
        aguardar(() -> textos(lista(), R.id.promocoesList_tvPromocao).equals(Arrays.asList("Chope em dobro")), 10);
    }

    @Test
    public void refinaPeloEstado() throws Exception {
        sincronizar(logar());
        abrirPromocoes();
        clicar(rodape().findViewById(R.id.footer_imRefinar));
        AlertDialog d = dialogo();
        assertEquals(2, d.getListView().getAdapter().getCount()); // todos os estados, RJ
        // Position 1 is RJ, so confirming leaves the three promotions in VALIDAS_RJ.
        tocarItem(d.getListView(), 1);
        clicar(d.getButton(DialogInterface.BUTTON_POSITIVE));
        aguardar(() -> textos(lista(), R.id.promocoesList_tvPromocao).equals(VALIDAS_RJ), 10);
    }

    @Test
    public void abreOsDetalhesEOsProdutosDoEstabelecimento() throws Exception {
        tocarItem(abrirPromocoes(), 0);
        aguardar(() -> tela() instanceof DetalhesPromocaoFragment, 5);
        assertEquals("Chope em dobro", ((TextView) ver(R.id.detalhesPromocao_tvPromocao)).getText().toString());
        assertEquals("Nota: 8", ((TextView) ver(R.id.detalhesPromocao_tvNota)).getText().toString());
        // The score of 10 on 10 stars, as the places' headers show it.
        RatingBar estrelas = ver(R.id.detalhesPromocao_rating);
        // Compares the fraction of stars filled, so a note of 8 gives 0.8 whatever the star count.
        assertEquals(8f / 10, estrelas.getRating() / estrelas.getNumStars(), 0.001);
        clicar(ver(R.id.socialBar_btProdutos));
        // A dialog counts only once it holds the list title view and is showing.
        aguardar(() -> dialogo() != null && dialogo().findViewById(R.id.buscaProdutos_tvTituloLista) != null
                && dialogo().isShowing(), 10);
        assertEquals("Produtos do estabelecimento",
                ((TextView) dialogo().findViewById(R.id.buscaProdutos_tvTituloLista)).getText().toString());
        assertEquals(2, ((ListView) dialogo().findViewById(R.id.buscaProdutos_lvProdutosListaSimples)).getAdapter().getCount());
    }

    @Test
    public void sincronizacaoDoLoginGuardaAsPromocoesENotificaEANotificacaoAbreAsValidas() throws Exception {
        // Built without logar, so the login form is on screen and the sync is started by the login
        // itself.
        main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) ver(R.id.login_etCelular)).setText(CELULAR);
        ((EditText) ver(R.id.login_etSenha)).setText(SENHA);
        clicar(ver(R.id.login_btEntrar));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for the notification under this id, allowing 20.
        aguardar(() -> shadowOf(nm).getNotification(1000001) != null, 20);
        Notification n = shadowOf(nm).getNotification(1000001);
        assertEquals("Encontramos 3 promoções de seu interesse.", shadowOf(n).getContentText().toString());
        assertEquals("Encontramos 3 promoções de seu interesse.", shadowOf(n).getContentTitle().toString());
        assertEquals("Não perca essa chance!!!", String.valueOf(n.tickerText));
        // The sync stored three promotions locally.
        assertEquals(3, new PromocaoDao(main).listar(null, null, null).size());

        // The intent saved in the notification's pending intent starts a fresh
        // AbrirPromocaoActivity, which must list VALIDAS_RJ.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        main = Robolectric.buildActivity(AbrirPromocaoActivity.class, i).setup().get();
        ocioso();
        assertEquals(VALIDAS_RJ, textos(lista(), R.id.promocoesList_tvPromocao));
    }
}
