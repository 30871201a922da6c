/*
 * Drives the messages screens end to end against the local test server. Each test logs in the
 * seeded user, opens the messages activity from the menu icon, and works the tabs, dialogs and
 * conversation screen. It checks both the rows shown and the server's tables in Banco. Activities
 * started by a click are recorded rather than launched, so each one is taken with
 * getNextStartedActivity and built from that intent. Server calls run on the app's threads and
 * post back to the main looper, so every check waits through aguardar.
 */
package br.com.solrerio.solrerio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.TesteBase;
import br.com.solrerio.solrerio.dao.MensagemDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import servidor.Banco;
import servidor.Servidor;

/** Issue 12: friends and messages, opened from the menu's messages icon, against the stand-in server. */
public class MensagensTest extends TesteBase {

    /**
     * logar runs before Main is built so that Main opens at the menu. The icon is waited for
     * because it may appear only after posted work runs.
     */
    private MensagensActivity abrirMensagens() throws Exception {
        logar();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        aguardar(() -> main.findViewById(R.id.menuSolreRio_imMensagens) != null, 10);
        main.findViewById(R.id.menuSolreRio_imMensagens).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MensagensActivity.class, it).setup().get();
    }

    /**
     * The conversation loads from the server in the background. Waiting for the expected count,
     * not just for an adapter, ensures the load finished.
     */
    private TrocaMensagensActivity abrirTroca(MensagensActivity a, int mensagens) {
        Intent it = shadowOf(a).getNextStartedActivity();
        TrocaMensagensActivity t = Robolectric.buildActivity(TrocaMensagensActivity.class, it).setup().get();
        ListView lv = t.findViewById(R.id.trocaMensagens_lvMensagens);
        aguardar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == mensagens, 10);
        return t;
    }

    /** Types and sends a message; waits until the conversation shows that many. */
    private static ListView enviar(TrocaMensagensActivity t, String texto, int mensagens) {
        ((EditText) t.findViewById(R.id.trocaMensagens_etMensagem)).setText(texto);
        // The count grows only after the send has gone to the server and the list has been
        // updated.
        t.findViewById(R.id.trocaMensagens_btEnviar).performClick();
        ListView lv = t.findViewById(R.id.trocaMensagens_lvMensagens);
        aguardar(() -> lv.getAdapter().getCount() == mensagens, 10);
        return lv;
    }

    /** Opens a tab whose list comes from the server and waits for its rows. */
    private AbsListView aba(MensagensActivity a, int aba, int lista, int linhas) {
        // Opening a tab starts a server load, so the list may be empty or stale until the count
        // matches.
        a.findViewById(aba).performClick();
        AbsListView lv = a.findViewById(lista);
        aguardar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == linhas, 10);
        return lv;
    }

    private static View linha(AbsListView lista, int posicao) {
        // Builds a fresh row from the adapter with no recycled view, so the row's bound data is
        // read without depending on what the list has laid out.
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    private static boolean amigos(int a, int b) {
        // Reads the server's amigos table directly. Each friendship direction is its own row, so
        // (a, b) and (b, a) are checked separately.
        return !Banco.tabela("amigos").filtrar(r -> r.optInt("id_usuario") == a && r.optInt("id_amigo") == b).isEmpty();
    }

    @Test
    public void listaAmigos() throws Exception {
        // The seeded user has two friends, listed in this order.
        AbsListView amigos = aba(abrirMensagens(), R.id.mensagens_tabAmigos, R.id.recycler_view, 2);
        assertEquals("Bruno Lima", texto(linha(amigos, 0), R.id.tvNomeEnviado));
        assertEquals("Carla Dias", texto(linha(amigos, 1), R.id.tvNomeEnviado));
    }

    @Test
    public void convidaAmigo() throws Exception {
        MensagensActivity a = abrirMensagens();
        a.findViewById(R.id.mensagens_tabAdicionar).performClick();
        EditText nome = a.findViewById(R.id.etNome);
        nome.setText("Davi Rocha");
        ((EditText) a.findViewById(R.id.etCelular)).setText("21999990000");
        a.findViewById(R.id.btSalvar).performClick();
        // The name field empties once the invite has been answered, which is the signal that the
        // invite is done.
        aguardar(() -> nome.getText().length() == 0, 10);
        // The 11 typed digits are stored with a 55 prefix, so the lookup uses the full number.
        JSONObject convite = Banco.tabela("convites").primeiro("celular_amigo", "5521999990000");
        assertEquals(ID_USUARIO, convite.getInt("id_usuario"));
        assertEquals("Davi Rocha", convite.getString("nome_amigo"));
        assertEquals("Convite enviado para Davi Rocha.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAmigoDepoisDeConfirmar() throws Exception {
        AbsListView amigos = aba(abrirMensagens(), R.id.mensagens_tabAmigos, R.id.recycler_view, 2);
        linha(amigos, 0).findViewById(R.id.btExcluir).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Deseja realmente remover Bruno Lima da sua lista de amigos?", shadowOf(dialogo).getMessage().toString());
        // Cancel must leave the friendship on the server.
        dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(amigos(ID_USUARIO, 2));

        linha(amigos, 0).findViewById(R.id.btExcluir).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row disappears only after the removal reaches the server and the list reloads.
        aguardar(() -> amigos.getAdapter().getCount() == 1, 10);
        assertEquals("Carla Dias", texto(linha(amigos, 0), R.id.tvNomeEnviado));
        // Removal deletes both directions of the friendship.
        assertTrue(!amigos(ID_USUARIO, 2) && !amigos(2, ID_USUARIO));
    }

    /** Waits without running the main looper, so what the app's threads post stays queued. */
    private static void semOcioso(Condicao condicao) throws Exception {
        // Ten-second limit; the assert fails the test once it has passed.
        long fim = System.currentTimeMillis() + 10000;
        while (!condicao.ok()) {
            assertTrue(System.currentTimeMillis() < fim);
            Thread.sleep(20);
        }
    }

    /** The tab opened again while a removal is answered: the removal acts on the row tapped. */
    @Test
    public void removeAmigoEnquantoAListaRecarrega() throws Exception {
        MensagensActivity a = abrirMensagens();
        AbsListView amigos = aba(a, R.id.mensagens_tabAmigos, R.id.recycler_view, 2);
        linha(amigos, 1).findViewById(R.id.btExcluir).performClick();
        // OK is clicked and the looper run while the Banco class lock is held. Any server code
        // that locks on Banco waits until both are done.
        synchronized (Banco.class) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits, without running queued UI work, until user 3 is gone on the server, so the
        // removal's reply stays queued.
        semOcioso(() -> !amigos(ID_USUARIO, 3));
        a.findViewById(R.id.mensagens_tabConversas).performClick();
        a.findViewById(R.id.mensagens_tabAmigos).performClick();
        // Two list requests have reached the server: the first opening of the tab and this
        // reopening.
        semOcioso(() -> Servidor.chamadas("wGetAmigos.php").size() == 2);
        aguardar(() -> amigos.getAdapter().getCount() == 1, 10);
        // The friend left is the one not tapped, so the removal acted on the tapped friend rather
        // than on whatever row holds that position after the reload.
        assertEquals("Bruno Lima", texto(linha(amigos, 0), R.id.tvNomeEnviado));
    }

    /** The friends were removed elsewhere: opening the tab again empties the list. */
    @Test
    public void listaSemAmigosAoReabrirAAba() throws Exception {
        MensagensActivity a = abrirMensagens();
        aba(a, R.id.mensagens_tabAmigos, R.id.recycler_view, 2);
        // Removes the friendships on the server only, while the app still shows two rows.
        Banco.tabela("amigos").removerSe(r -> r.optInt("id_usuario") == ID_USUARIO);
        a.findViewById(R.id.mensagens_tabConversas).performClick();
        aba(a, R.id.mensagens_tabAmigos, R.id.recycler_view, 0);
        // An empty reply gives an empty list plus this toast, not the old rows.
        assertEquals("Você ainda não tem amigos. Convide os seus!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enviaMensagemEAVeNaConversa() throws Exception {
        MensagensActivity a = abrirMensagens();
        // The contacts tab lists the two friends. Opening the first one shows a two-message
        // history.
        AbsListView contatos = aba(a, R.id.mensagens_tabContatos, R.id.mensagens_rvContatos, 2);
        linha(contatos, 0).performClick();
        TrocaMensagensActivity t = abrirTroca(a, 2);
        assertEquals("Bruno Lima", t.getTitle().toString());

        // Sending grows the conversation from two rows to three.
        ListView lv = enviar(t, "Às 20h no centro", 3);

        View recebida = linha(lv, 0);
        assertEquals("Oi Ana, vamos ao cinema hoje?", texto(recebida, R.id.mensagem_tvMensagemEstabelecimento));
        // Received and sent messages share one row layout, and the unused side is GONE.
        assertEquals(View.GONE, recebida.findViewById(R.id.mensagem_tvMensagemUsuario).getVisibility());
        View enviada = linha(lv, 2);
        assertEquals("Às 20h no centro", texto(enviada, R.id.mensagem_tvMensagemUsuario));
        assertEquals(View.GONE, enviada.findViewById(R.id.mensagem_tvMensagemEstabelecimento).getVisibility());
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) t.findViewById(R.id.trocaMensagens_etMensagem)).getText().toString());
        JSONObject m = Banco.tabela("mensagens").primeiro("mensagem", "Às 20h no centro");
        // origem is the sender and destino the receiver in the server's table.
        assertEquals(ID_USUARIO, m.getInt("origem"));
        assertEquals(2, m.getInt("destino"));
    }

    @Test
    public void conversaIniciadaPeloUsuarioApareceEmConversas() throws Exception {
        MensagensActivity a = abrirMensagens();
        AbsListView contatos = aba(a, R.id.mensagens_tabContatos, R.id.mensagens_rvContatos, 2);
        linha(contatos, 1).performClick();
        enviar(abrirTroca(a, 0), "Oi Carla", 1);

        // A second activity built from the same intent loads the conversations again, now
        // including the one the user started.
        MensagensActivity depois = Robolectric.buildActivity(MensagensActivity.class, a.getIntent()).setup().get();
        ListView conversas = depois.findViewById(R.id.mensagens_lvConversas);
        aguardar(() -> conversas.getAdapter() != null && conversas.getAdapter().getCount() == 2, 10);
        View carla = linha(conversas, 0);
        assertEquals("Carla Dias", texto(carla, R.id.txv_estabelecimento));
        assertEquals("Oi Carla", texto(carla, R.id.txv_mensagem));
        // No unread badge is shown for a conversation whose last message the user sent.
        assertEquals(View.GONE, carla.findViewById(R.id.view_cont).getVisibility());
        conversas.performItemClick(carla, 0, 0);
        assertEquals("Carla Dias", abrirTroca(depois, 1).getTitle().toString());
    }

    @Test
    public void conversaComOLugarSoTemAsMensagensDele() throws Exception {
        // Restaurante Sabor Carioca (place 2) writes to Ana; Bruno is user 2
        Banco.tabela("mensagens").inserir(new JSONObject().put("tipo", 2).put("origem", 2).put("destino", ID_USUARIO)
                .put("mensagem", "Sua mesa está pronta").put("enviada_por", 2).put("data_enviada", "2026-01-11 12:00:00")
                .put("data_lida", "").put("is_lida", 0), "id_mensagem");
        // The inserted row adds a second conversation, which is listed first.
        MensagensActivity a = abrirMensagens();
        ListView conversas = a.findViewById(R.id.mensagens_lvConversas);
        aguardar(() -> conversas.getAdapter() != null && conversas.getAdapter().getCount() == 2, 10);
        View lugar = linha(conversas, 0);
        assertEquals("Restaurante Sabor Carioca", texto(lugar, R.id.txv_estabelecimento));
        conversas.performItemClick(lugar, 0, 0);
        TrocaMensagensActivity t = abrirTroca(a, 1);
        ListView lv = t.findViewById(R.id.trocaMensagens_lvMensagens);
        // Only one message appears even though user 2, with the same id number, has two. Messages
        // from the place and from that user are kept apart.
        assertEquals("Sua mesa está pronta", texto(linha(lv, 0), R.id.mensagem_tvMensagemEstabelecimento));
    }

    @Test
    public void mensagemDoOutroChegaEFicaLidaAoAbrir() throws Exception {
        // Carla writes to Ana from her own app
        HttpConnection h = new HttpConnection("http://webserv.sample-host.example/wEnviarMensagem.php");
        // Posted as user 3 before the app opens, so the message is already on the server when the
        // conversations load.
        h.addParam("id_usuario", 3);
        h.addParam("id_destino", ID_USUARIO);
        h.addParam("tipo", 1);
        h.addParam("mensagem", "Chegou o convite?");
        h.sendPostRequest();
        // The server id is kept to look up the local copy later.
        int id = Banco.tabela("mensagens").primeiro("mensagem", "Chegou o convite?").getInt("id_mensagem");

        MensagensActivity a = abrirMensagens();
        ListView conversas = a.findViewById(R.id.mensagens_lvConversas);
        aguardar(() -> conversas.getAdapter() != null && conversas.getAdapter().getCount() == 2, 10);
        View nova = linha(conversas, 0);
        assertEquals("Carla Dias", texto(nova, R.id.txv_estabelecimento));
        assertEquals("Chegou o convite?", texto(nova, R.id.txv_mensagem));
        // The badge counts one unread message.
        assertEquals("1", texto(nova, R.id.view_cont));
        MensagemDao dao = new MensagemDao(a);
        // The message is synced locally but still unread before the conversation is opened.
        assertEquals(0, dao.get(id).getIs_lida());

        conversas.performItemClick(nova, 0, 0);
        TrocaMensagensActivity t = abrirTroca(a, 1);
        assertEquals("Carla Dias", t.getTitle().toString());
        // Opening the conversation marks the message read locally, while the message with id 200
        // stays unread.
        assertEquals(1, dao.get(id).getIs_lida());
        assertEquals(0, dao.get(200).getIs_lida());
    }
}
