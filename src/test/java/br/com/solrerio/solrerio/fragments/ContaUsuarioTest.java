/*
 * Drives login, sign-up, password recovery and logout through the Main activity, using the screen
 * helpers of UsuarioTesteBase. Each test checks the visible result, what is stored locally
 * (UsuarioLogadoDao, UsuarioDao), the user bean placed in Main's intent, and the server side. The
 * server side is read through Banco tables and the request log of Servidor.chamadas. Server
 * answers arrive asynchronously, so most checks wait with aguardar. Local validation failures are
 * asserted at once, together with a zero count of server calls.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import servidor.Banco;
import servidor.RotasConta;
import servidor.Servidor;

/** Issue 4: log in, sign up, recover the password and log out, through Main against the stand-in server. */
public class ContaUsuarioTest extends UsuarioTesteBase {

    /**
     * Text of the message view on the login screen, where both server and local errors appear.
     */
    private String retornoLogin() {
        return texto(R.id.login_tvMensagemRetorno);
    }

    /**
     * Fills and submits the sign-up form from the login screen. The birth date is typed as
     * year/month/day and reaches the server as "1992-08-15 00:00:00".
     */
    private void cadastrar(String celular, String confirmacao) {
        clicar(ver(R.id.login_btRegistrar));
        assertTrue(tela() instanceof RegistrarFragment);
        digitar(R.id.registro_etNome, "Joana");
        digitar(R.id.registro_etSobrenome, "Prado");
        digitar(R.id.registro_etCelular, celular);
        digitar(R.id.registro_etConfirmarCelular, confirmacao);
        digitar(R.id.registro_etDataNascimento, "1992/08/15");
        digitar(R.id.registro_etSenha, "segredo");
        clicar(ver(R.id.registro_btCadastrar));
    }

    /**
     * Opens the recovery dialog, types the phone into the dialog's own field and presses send.
     */
    private void recuperar(String celular) {
        clicar(ver(R.id.login_btRecuperar));
        AlertDialog d = dialogo();
        digitar(d.getWindow().getDecorView(), R.id.edt_celular, celular);
        clicar(d.findViewById(R.id.enviar_button));
    }

    /**
     * A successful login stores the logged user and the user row, and places the user bean in
     * Main's intent. A relaunched activity then skips the login screen because the logged user is
     * still stored.
     */
    @Test
    public void entraOnlineEAbreOMenu() throws Exception {
        abrir();
        assertTrue(tela() instanceof LoginFragment);
        entrar(CELULAR, SENHA);
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 10);
        assertEquals(ID_USUARIO, new UsuarioLogadoDao(main).get().getIdUsuario());
        assertEquals("Ana Souza", new UsuarioDao(main).get(ID_USUARIO).getNome());
        assertEquals(ID_USUARIO, ((Usuario) main.getIntent().getSerializableExtra("00000003")).getIdUsuario());
        // the side menu holds the screens that work; friends and messages are in "Mensagens"
        ListAdapter itens = ((ListView) main.findViewById(R.id.main_lvMenu)).getAdapter();
        // No side-menu entry may read "Social".
        for (int i = 0; i < itens.getCount(); i++) assertNotEquals("Social", itens.getItem(i));

        // relaunched while logged in: the menu, with the user in the intent
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(tela() instanceof MenuSolreRioFragment);
        assertEquals(ID_USUARIO, ((Usuario) main.getIntent().getSerializableExtra("00000003")).getIdUsuario());
    }

    /**
     * Server refusals come back in the login message view with the server's own text; note the
     * final period in "Celular inválido.". A refused login stores no logged user.
     */
    @Test
    public void loginRecusadoMostraAMensagemDoServidor() throws Exception {
        abrir();
        entrar(CELULAR, "000000");
        aguardar(() -> "Senha incorreta.".equals(retornoLogin()), 10);
        entrar("2198765", SENHA);
        aguardar(() -> "Celular inválido.".equals(retornoLogin()), 10);
        assertTrue(tela() instanceof LoginFragment);
        assertNull(new UsuarioLogadoDao(main).get());
    }

    /**
     * After one online login the user can log in with the network off. Offline errors are set
     * without waiting and end with "!" rather than ".". The unchanged count of wLogin.php calls
     * proves no offline attempt reached the server.
     */
    @Test
    public void semConexaoEntraComOsDadosDoUltimoLoginOnline() throws Exception {
        abrir();
        entrar(CELULAR, SENHA);
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 10);
        menu("Sair");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        int chamadas = Servidor.chamadas("wLogin.php").size();

        entrar("2198765", SENHA);
        assertEquals("Celular inválido!", retornoLogin());
        entrar(CELULAR, "000000");
        assertEquals("Usuário não encontrado, conecte-se à internet para buscar online!", retornoLogin());
        // Works offline only because the earlier online login stored the user with the password
        // the server sent.
        entrar(CELULAR, SENHA);
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 10);
        assertEquals(ID_USUARIO, new UsuarioLogadoDao(main).get().getIdUsuario());
        assertEquals(chamadas, Servidor.chamadas("wLogin.php").size());
    }

    /**
     * Sign-up creates the server user and logs in. The phone gains the "55" prefix, so
     * "21999998888" is stored as "5521999998888". The longer wait allows for the sign-up call
     * followed by the login.
     */
    @Test
    public void cadastroCriaOUsuarioEAbreOMenu() throws Exception {
        abrir();
        cadastrar("21999998888", "21999998888");
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 30);
        JSONObject novo = RotasConta.usuarioPorCelular("21999998888");
        assertEquals("Joana Prado", novo.getString("nome"));
        assertEquals("1992-08-15 00:00:00", novo.getString("data_nascimento"));
        assertEquals(novo.getInt("id_usuario"), new UsuarioLogadoDao(main).get().getIdUsuario());
        assertEquals("5521999998888", ((Usuario) main.getIntent().getSerializableExtra("00000003")).getCelular());
    }

    /**
     * A mismatched confirmation is caught on the device: the message shows, the phone field stays
     * editable, and wCadastro.php is never called.
     */
    @Test
    public void cadastroComConfirmacaoDoCelularDiferente() throws Exception {
        abrir();
        cadastrar("21999998888", "21999998880");
        aguardar(() -> "A confirmação do celular deve ser igual ao celular.".equals(texto(R.id.registro_tvMensagemRetorno)), 10);
        assertTrue(ver(R.id.registro_etCelular).isEnabled());
        assertNull(RotasConta.usuarioPorCelular("21999998888"));
        assertEquals(0, Servidor.chamadas("wCadastro.php").size());
    }

    /**
     * An empty phone is rejected by a toast before any request, and the dialog must be dismissed
     * before reopening. An unknown phone gets the server's refusal. A registered one produces an
     * sms row addressed to the prefixed number.
     */
    @Test
    public void recuperaASenhaDeCelularCadastradoOuNao() throws Exception {
        abrir();
        recuperar("");
        assertEquals("Informe o celular", ShadowToast.getTextOfLatestToast());
        dialogo().dismiss();
        recuperar("21900000000");
        aguardar(() -> "Celular não cadastrado.".equals(retornoLogin()), 10);
        recuperar(CELULAR);
        aguardar(() -> "Mensagem enviada com sucesso!".equals(retornoLogin()), 10);
        JSONObject sms = Banco.tabela("sms").primeiro("celular", "5521987654321");
        assertTrue(sms.getString("mensagem").startsWith("Sua nova senha é "));
    }

    /**
     * Logout clears the logged user and the intent extra at once. The wLogOff.php call, carrying
     * id_usuario, is only waited for, since it may finish after the login screen is shown.
     */
    @Test
    public void sairPeloMenuLateralVoltaAoLogin() throws Exception {
        abrirLogado();
        assertTrue(tela() instanceof MenuSolreRioFragment);
        menu("Sair");
        assertTrue(tela() instanceof LoginFragment);
        assertNull(new UsuarioLogadoDao(main).get());
        assertFalse(main.getIntent().hasExtra("00000003"));
        aguardar(() -> Servidor.chamadas("wLogOff.php").size() == 1, 10);
        assertEquals(String.valueOf(ID_USUARIO), Servidor.chamadas("wLogOff.php").get(0).param("id_usuario"));
    }
}
