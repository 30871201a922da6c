/*
 * Drives the places screens of Main end to end under Robolectric, against a server whose tables
 * (Banco) the tests seed, read and lock, and whose requests (Servidor) they inspect. abrirBares is
 * the common entry: it logs in, waits for the categories sync and opens the first page of bars.
 * abrirDetalhes then opens one place by the name on its row, and the tests go from the details to
 * promotions, photos, followers and the evaluation. Rows are built straight from the adapter, so
 * nomes and linhas see every row, including rows not on screen. Taps made while holding Banco's
 * class lock let the tests fix when the screen reads against when the server's data lands.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.ListaAvaliacaoAdapter;
import br.com.solrerio.solrerio.adapters.ListaAvaliacaoRespostasAdapter;
import br.com.solrerio.solrerio.dao.CategoriaDao;
import br.com.solrerio.solrerio.dao.VisitaDao;
import br.com.solrerio.solrerio.library.Data;
import servidor.Banco;
import servidor.Servidor;

/** Issue 6: places through Main's menu against the stand-in server (13 bars in category 1, see seed/estabelecimentos.json). */
public class EstabelecimentosTest extends ListasTesteBase {

    /**
     * Builds a fresh row from the adapter with no recycled view, so the row shows the adapter's
     * data for that position even when it is not on screen.
     */
    private static View linha(RecyclerView rv, int posicao) {
        return rv.getAdapter().getView(posicao, null, rv);
    }

    /**
     * Zero while the list has no adapter yet, so wait conditions can be polled before the first
     * page arrives.
     */
    private static int linhas(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getCount();
    }

    /** The names on the rows of the places list (ad rows have none). */
    private List<String> nomes() {
        RecyclerView rv = ver(R.id.menuPrincipal_rvLocals);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < linhas(rv); i++) {
            TextView tv = (TextView) linha(rv, i).findViewById(R.id.localsList_tvNomeEmpresa);
            // Skipping rows without the name view makes the size count places only: the first page
            // has 13 rows but 10 names.
            if (tv != null) r.add(tv.getText().toString());
        }
        return r;
    }

    /** Menu "Lugares": the sync fills the categories table, the screen's re-read (every 2 s) shows them; taps "Bares". */
    private void abrirBares() throws Exception {
        abrirLogado();
        // The server answers after the screen's first read (as over a network), and the clock stands still
        // until all five are saved, so neither read catches the sync halfway.
        synchronized (Banco.class) {
            clicar(main.findViewById(R.id.menuSolreRio_imLugares));
        }
        // The wait is on the local categories table, not on the screen, because the screen shows
        // new rows only at its next re-read.
        aguardar(() -> new CategoriaDao(main).listar(null, null, null).size() == 5, 20);
        // Advancing the main looper by one 2-second period runs that re-read, after which the list
        // must hold all five categories.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView categorias = ver(R.id.listaCategorias_lvListasCategorias);
        assertEquals(5, categorias.getCount());
        // Category rows are maps keyed "categoria"; position 0 must be "Bares", the category the
        // rest of the class browses.
        assertEquals("Bares", ((java.util.Map<?, ?>) categorias.getItemAtPosition(0)).get("categoria"));
        // Holding the lock again keeps the first page pending, so the loader can be checked while
        // it is still showing.
        synchronized (Banco.class) {
            tocarItem(categorias, 0);
            ocioso();
            // The loader shows while the first page is on its way.
            assertEquals(View.VISIBLE, ver(R.id.topLoader_llContainer).getVisibility());
        }
        // Ten names mark a complete first page, and the loader must be gone by then.
        aguardar(() -> tela() instanceof EstabelecimentosListaFragment && nomes().size() == 10, 10);
        assertEquals(View.GONE, ver(R.id.topLoader_llContainer).getVisibility());
    }

    private void abrirDetalhes(String nome) throws Exception {
        RecyclerView rv = ver(R.id.menuPrincipal_rvLocals);
        // Each row whose name matches is clicked on its freshly built view; the header check below
        // fails if the tap opened another place.
        for (int i = 0; i < linhas(rv); i++) {
            View v = linha(rv, i);
            TextView tv = (TextView) v.findViewById(R.id.localsList_tvNomeEmpresa);
            if (tv != null && nome.equals(tv.getText().toString())) clicar(v);
        }
        aguardar(() -> tela() instanceof EstabelecimentoDetalhesFragment, 5);
        assertEquals(nome, ((TextView) ver(R.id.detalhesEmpresa_tvNomeEmpresa)).getText().toString());
    }

    @Test
    public void promocoesDoLugarPelaBarraSocialVemDaTabelaLocal() throws Exception {
        // Promotions are synced into the local table before the places are opened, so the screen
        // reached from the social bar has local rows to list.
        PromocoesTest.sincronizar(logar());
        abrirBares();
        abrirDetalhes("Bar do Zé");
        clicar(ver(R.id.socialBar_btPromocoes));
        ocioso();
        // Exactly one promotion belongs to this place.
        assertEquals(Arrays.asList("Chope em dobro"), PromocoesTest.textos(ver(R.id.promocoes_lvPromocoes), R.id.promocoesList_tvPromocao));
    }

    @Test
    public void categoriasEPrimeiraPaginaSemLugarEscondidoPorAnuncio() throws Exception {
        abrirBares();
        List<String> nomes = nomes();
        assertEquals("Bar do Zé", nomes.get(0));
        // Thirteen rows against ten names means three ad rows sit alongside the first ten places,
        // with no place replaced by an ad.
        assertEquals(13, linhas((RecyclerView) ver(R.id.menuPrincipal_rvLocals)));
    }

    @Test
    public void segundaPaginaNaoRepeteEToqueAbreOLugarCerto() throws Exception {
        abrirBares();
        RecyclerView rv = ver(R.id.menuPrincipal_rvLocals);
        // The flings run inside the condition, so each poll scrolls again until the second page
        // has been appended.
        aguardar(() -> {
            // One fling to the end: between idles a relayout puts the list back on its (non-touch) selection.
            for (int i = 0; i < 5; i++) rv.scrollListBy(5000);
            // Seventeen rows hold all 13 bars of the category plus the ad rows.
            return linhas(rv) == 17;
        }, 10);
        // No name may repeat across the two pages.
        assertEquals(13, new HashSet<>(nomes()).size());
        // Opening a place from the list after the second page has been appended checks that a tap
        // opens the place named on that row.
        abrirDetalhes("Bar Lagoa");
    }

    @Test
    public void buscaPorTextoEstreitaALista() throws Exception {
        abrirBares();
        clicar(main.findViewById(R.id.footer_imPesquisa));
        ((TextView) main.findViewById(R.id.filtro_etFiltro)).setText("boteco");
        clicar(main.findViewById(R.id.filtro_imfiltrar));
        // Three results, each starting with "Boteco", although the query was typed in lower case.
        aguardar(() -> nomes().size() == 3, 10);
        for (String n : nomes()) assertTrue(n, n.startsWith("Boteco"));
    }

    @Test
    public void buscaComSegundaPaginaAbreOLugarCerto() throws Exception {
        abrirBares();
        clicar(main.findViewById(R.id.footer_imPesquisa));
        ((TextView) main.findViewById(R.id.filtro_etFiltro)).setText("a");
        clicar(main.findViewById(R.id.filtro_imfiltrar));
        // The first page of a one-letter query must hold ten names without "Bar Lagoa", so
        // reaching it below needs the search's second page.
        aguardar(() -> nomes().size() == 10 && !nomes().contains("Bar Lagoa"), 10);
        RecyclerView rv = ver(R.id.menuPrincipal_rvLocals);
        aguardar(() -> {
            for (int i = 0; i < 5; i++) rv.scrollListBy(5000);
            // Twelve names after scrolling: the search's second page was appended, and the tap
            // below must still open the right place.
            return nomes().size() == 12;
        }, 10);
        abrirDetalhes("Bar Lagoa");
    }

    @Test
    public void refinarPorEstado() throws Exception {
        abrirBares();
        clicar(main.findViewById(R.id.footer_imRefinar));
        AlertDialog d = dialogo();
        Spinner estado = (Spinner) d.findViewById(R.id.refinarEstabelecimentos_spEstado);
        // The spinner is searched for the item equal to "SP", so the test does not depend on the
        // order of the states.
        for (int i = 0; i < estado.getCount(); i++) if ("SP".equals(estado.getItemAtPosition(i))) estado.setSelection(i);
        clicar(d.getButton(AlertDialog.BUTTON_POSITIVE));
        // Four bars match the state, with "Bar Vila Madalena" first.
        aguardar(() -> nomes().size() == 4, 10);
        assertEquals("Bar Vila Madalena", nomes().get(0));
        // The latest request to the places endpoint must carry estado=SP, showing the filter
        // reached the server.
        List<servidor.Requisicao> chamadas = Servidor.chamadas("wGetEstabelecimentos.php");
        assertEquals("SP", chamadas.get(chamadas.size() - 1).param("estado"));
        abrirDetalhes("Bar Vila Madalena");
    }

    @Test
    public void detalhesMostramOLugarOAlertaERegistramAVisita() throws Exception {
        // The alert text is put on the server's row for place 1 before the places are opened, so
        // the details receive it.
        Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", 1).put("mensagem_alerta", "Fechado na segunda");
        abrirBares();
        abrirDetalhes("Bar do Zé");
        // The alert shows although the (Material) dialog has no title divider to colour.
        assertEquals("Fechado na segunda", shadowOf(dialogo()).getMessage().toString());
        // Only the first 18 characters are compared, the exact length of "Rua Barata Ribeiro",
        // leaving the rest of the address free.
        assertEquals("Rua Barata Ribeiro", ((TextView) ver(R.id.detalhesEmpresa_tvEndereco)).getText().toString().substring(0, 18));
        // The visit must reach the server's visitas table for this user and place 1, and then the
        // local VisitaDao must report the user's own visit for the date new Data() gives.
        aguardar(() -> !Banco.tabela("visitas").filtrar(v -> v.optInt("id_usuario") == ID_USUARIO && v.optInt("id_estabelecimento") == 1).isEmpty(), 5);
        aguardar(() -> new VisitaDao(main).get(1, new Data()).getVisitasMinha(), 5);
    }

    /** Bar do Zé's occupancy in place of its stars: 3 of 7 places taken, 43%, five of the ten icons (0.7 place each). */
    private void ocupacaoDoBarDoZe() {
        assertEquals(View.GONE, ver(R.id.detalhesEmpresa_rating).getVisibility());
        assertEquals("43%", ((TextView) ver(R.id.ocupacao_tvVagas)).getText().toString());
        // The fifth icon showing while the sixth is invisible pins the count at exactly five.
        assertEquals(View.VISIBLE, ver(R.id.diasDisponiveisReserva_imVagas5).getVisibility());
        assertEquals(View.INVISIBLE, ver(R.id.diasDisponiveisReserva_imVagas6).getVisibility());
    }

    private void noLugar(double lat, double lng, float precisao) {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the shadow LocationManager so the app has a provider to ask.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Tapping the place image starts the evaluation path, which needs the position.
        clicar(ver(R.id.detalhesEmpresa_image));
        // Not allowed yet: the app asks for the location, and goes on once the user allows it.
        ocioso();
        permitir(main);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(precisao);
        // The fix carries the current time.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        // The final idle lets the app handle the fix and decide whether to allow the evaluation.
        ocioso();
    }

    @Test
    public void avaliarNoLugarGravaNotaERespostasEOsResultadosMostramAsContagens() throws Exception {
        abrirBares();
        abrirDetalhes("Bar do Zé");
        // A point next to the place with 10 m accuracy, close enough for the evaluation to be
        // allowed.
        noLugar(-22.9672, -43.1845, 10);
        // The evaluation screen opens with the place's two questions.
        aguardar(() -> tela() instanceof AvaliacaoFragment && linhas((RecyclerView) ver(R.id.recycler_view_avaliacao)) == 2, 10);

        clicar(ver(R.id.txv_nota_estabelecimento));
        ((RatingBar) ver(R.id.rating_bar_nota)).setRating(4);
        // Confirming the rating dialog stores the four stars in the server's
        // notas_estabelecimentos for this user.
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        aguardar(() -> Banco.tabela("notas_estabelecimentos").primeiro("id_usuario", ID_USUARIO) != null, 5);
        assertEquals(4.0, Banco.tabela("notas_estabelecimentos").primeiro("id_usuario", ID_USUARIO).getDouble("nota"), 0);

        RecyclerView perguntas = ver(R.id.recycler_view_avaliacao);
        // Row 0 takes the fourth image and row 1 the first; the answer stored for question 300 is
        // 4, so row 0 is that question and the image index is the stored value.
        clicar(linha(perguntas, 0).findViewById(R.id.img_quest4));
        clicar(linha(perguntas, 1).findViewById(R.id.img_quest1));
        clicar(ver(R.id.btn_grava_resposta));
        aguardar(() -> Banco.tabela("respostas").onde("id_usuario", ID_USUARIO).size() == 2, 5);
        assertEquals(4, Banco.tabela("respostas").filtrar(r -> r.optInt("id_usuario") == ID_USUARIO && r.optInt("id_pergunta") == 300).get(0).getInt("resposta"));

        // Popping the back stack returns to the details, from which the results dialog is opened.
        main.getSupportFragmentManager().popBackStackImmediate();
        ocioso();
        clicar(ver(R.id.ll_avaliacao));
        aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycler_view_produtos) != null, 5);
        RecyclerView resultados = (RecyclerView) dialogo().findViewById(R.id.recycler_view_produtos);
        View atendimento = linha(resultados, 0);
        // Row 0 holds the first question's results, where choices 1 and 4 each show 33%; row 1
        // shows 100% for choice 1.
        assertEquals("33%", ((TextView) atendimento.findViewById(R.id.txv_quest1)).getText().toString());
        assertEquals("33%", ((TextView) atendimento.findViewById(R.id.txv_quest4)).getText().toString());
        assertEquals("100%", ((TextView) linha(resultados, 1).findViewById(R.id.txv_quest1)).getText().toString());
    }

    /** Bar do Zé also asks the seeded question with three choices (302, no fourth image): three rows, as the server orders them. */
    private void comPerguntaDeTresEscolhas() throws Exception {
        // Runs before abrirBares, so the sync already brings question 302 as part of place 1.
        Banco.tabela("perguntas").primeiro("id_pergunta", 302).put("id_estabelecimento", 1);
    }

    @Test
    public void linhaReaproveitadaNaAvaliacaoNaoMostraNemGravaARespostaDeOutraPergunta() throws Exception {
        comPerguntaDeTresEscolhas();
        abrirBares();
        abrirDetalhes("Bar do Zé");
        noLugar(-22.9672, -43.1845, 10);
        aguardar(() -> tela() instanceof AvaliacaoFragment && linhas((RecyclerView) ver(R.id.recycler_view_avaliacao)) == 3, 10);
        RecyclerView perguntas = ver(R.id.recycler_view_avaliacao);
        ListaAvaliacaoAdapter adapter = adaptador(perguntas);

        // One row view scrolled through the three questions, as the list recycles it.
        ListaAvaliacaoAdapter.RecyclerViewHoldersAlertas linha = adapter.onCreateViewHolder(perguntas, 0);
        adapter.onBindViewHolder(linha, 0);
        clicar(linha.imgQuest4);
        // The tap marks the fourth image red for the question at position 0.
        assertEquals(main.getResources().getColor(R.color.red), fundo(linha.imgQuest4));
        adapter.onBindViewHolder(linha, 1);
        // Rebinding to the question at position 1, which has no answer, must clear that mark.
        assertEquals(Color.TRANSPARENT, fundo(linha.imgQuest4));
        adapter.onBindViewHolder(linha, 2);
        // Position 2 is the three-choice question, with no fourth choice; this tap must record
        // nothing.
        clicar(linha.imgQuest4);

        clicar(ver(R.id.btn_grava_resposta));
        aguardar(() -> "Respostas enviadas com sucesso!".equals(ShadowToast.getTextOfLatestToast()), 5);
        List<JSONObject> respostas = Banco.tabela("respostas").onde("id_usuario", ID_USUARIO);
        // One answer in all, question 300 with value 4: neither the rebinding nor the tap at
        // position 2 added or moved an answer.
        assertEquals(1, respostas.size());
        assertEquals(300, respostas.get(0).getInt("id_pergunta"));
        assertEquals(4, respostas.get(0).getInt("resposta"));
    }

    @Test
    public void linhaReaproveitadaNosResultadosNaoMostraOsPercentuaisDeOutraPergunta() throws Exception {
        comPerguntaDeTresEscolhas();
        abrirBares();
        abrirDetalhes("Bar do Zé");
        clicar(ver(R.id.ll_avaliacao));
        aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycler_view_produtos) != null, 5);
        RecyclerView resultados = (RecyclerView) dialogo().findViewById(R.id.recycler_view_produtos);
        ListaAvaliacaoRespostasAdapter adapter = adaptador(resultados);

        // The same recycling check, on the results adapter.
        ListaAvaliacaoRespostasAdapter.RecyclerViewHoldersAlertas linha = adapter.onCreateViewHolder(resultados, 0);
        adapter.onBindViewHolder(linha, 0);
        assertEquals("0%", linha.perc4.getText().toString());
        // The choice image loads after the bind and replaces the no_user placeholder; the wait
        // lets that finish before rebinding.
        aguardar(() -> shadowOf(linha.imgQuest4.getDrawable()).getCreatedFromResId() != R.drawable.no_user, 5);
        adapter.onBindViewHolder(linha, 2);
        assertEquals("Como estava a comida?", linha.pergunta.getText().toString());
        // For the three-choice question the fourth percentage is blank and the image is back to
        // the placeholder, so nothing from position 0 stays on the row.
        assertEquals("", linha.perc4.getText().toString());
        assertEquals(R.drawable.no_user, shadowOf(linha.imgQuest4.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void avaliacaoLongeDoLugarNaoEPermitida() throws Exception {
        abrirBares();
        abrirDetalhes("Bar do Zé");
        // 500 m north of the place (raio 300): refused; with the old 3666 km scale it measured 288 m and was let through.
        noLugar(-22.9671 + 0.0045, -43.1844, 10);
        // The screen stays on the details, and a dialog with that title explains the refusal.
        assertTrue(tela() instanceof EstabelecimentoDetalhesFragment);
        assertEquals("Avaliação não permitida", shadowOf(dialogo()).getTitle().toString());
    }

    @Test
    public void menuAvaliarAbreAAvaliacaoDoLugar() throws Exception {
        abrirBares();
        abrirDetalhes("Bar do Zé");
        // The options item goes straight to the fragment; no location is simulated on this path,
        // yet the evaluation opens with its two questions.
        tela().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_avaliar));
        aguardar(() -> tela() instanceof AvaliacaoFragment && linhas((RecyclerView) ver(R.id.recycler_view_avaliacao)) == 2, 10);
        // The evaluation screen repeats the place's name and occupancy in its header.
        assertEquals("Bar do Zé", ((TextView) ver(R.id.detalhesEmpresa_tvNomeEmpresa)).getText().toString());
        ocupacaoDoBarDoZe();
    }

    @Test
    public void fotosEmDuasColunasComPaginas() throws Exception {
        abrirBares();
        abrirDetalhes("Bar do Zé");
        clicar(ver(R.id.socialBar_btFotos));
        // The first page of photos has ten items.
        aguardar(() -> tela() instanceof EstabelecimentoFotosFragment && linhas((RecyclerView) ver(R.id.recycler_view)) == 10, 5);
        RecyclerView rv = ver(R.id.recycler_view);
        assertEquals(2, rv.getNumColumns());
        ocupacaoDoBarDoZe();
        aguardar(() -> {
            for (int i = 0; i < 5; i++) rv.scrollListBy(5000);
            // Scrolling appends the next page, for 14 photos in all.
            return linhas(rv) == 14;
        }, 10);
    }

    @Test
    public void seguidores() throws Exception {
        abrirBares();
        abrirDetalhes("Bar do Zé");
        clicar(ver(R.id.socialBar_btSeguidores));
        aguardar(() -> tela() instanceof EstabelecimentoSeguidoresFragment, 5);
        // Both the count label and the list show three followers.
        assertEquals("Seguidores: 3", ((TextView) ver(R.id.txv_quantidades_seguidores)).getText().toString());
        RecyclerView rv = ver(R.id.recycler_view);
        assertEquals(3, linhas(rv));
        assertEquals("Bruno", ((TextView) linha(rv, 1).findViewById(R.id.tvNomeEnviado)).getText().toString());
        ocupacaoDoBarDoZe();
    }

    @Test
    public void favoritosPorEnderecoEAbrirUm() throws Exception {
        abrirLogado();
        // The SolreRio menu icon opens the followed places, two of them, under the title checked
        // below.
        clicar(main.findViewById(R.id.menuSolreRio_imSolreRio));
        aguardar(() -> tela() instanceof EstabelecimentosFavoritosFragment
                && ((ListView) ver(R.id.estabelecimentosSeguidos_lvEstabelecimentos)).getAdapter() != null
                && ((ListView) ver(R.id.estabelecimentosSeguidos_lvEstabelecimentos)).getAdapter().getCount() == 2, 10);
        assertEquals("Estabelecimentos Seguidos", ((TextView) main.findViewById(R.id.main_tvTitulo)).getText().toString());
        ListView seguidos = ver(R.id.estabelecimentosSeguidos_lvEstabelecimentos);
        // Row 0's address must begin with the street and number.
        assertTrue(((TextView) seguidos.getAdapter().getView(0, null, seguidos).findViewById(R.id.estabelecimentosSeguidos_tvEndereco)).getText().toString().startsWith("Rua Barata Ribeiro, 120"));
        // Tapping row 1 must open that place's details.
        tocarItem((ListView) ver(R.id.estabelecimentosSeguidos_lvEstabelecimentos), 1);
        aguardar(() -> tela() instanceof EstabelecimentoDetalhesFragment, 5);
        assertEquals("Restaurante Sabor Carioca", ((TextView) ver(R.id.detalhesEmpresa_tvNomeEmpresa)).getText().toString());
    }
}
