/*
 * Drives the logged-in screens opened from Main's side menu: personal data, profile photo,
 * settings (email, password, phone, validation code), SAC and contests. Galeria is a content
 * provider that answers a picked image with a file path and a camera request with a stream URI.
 * Tests register it under the authority the app queries, then feed activity results back through
 * ShadowActivity. Checks compare the screen, toasts, the server's usuarios row and the local DAOs.
 * Where the server refuses, recusada confirms the error toast and the hidden loader, then clears
 * the toast so the next wait cannot match a stale one.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.dao.UsuarioDadosDao;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import servidor.Banco;
import servidor.Respostas;
import servidor.Servidor;

/** Issue 5: personal data, settings, SAC and contests, opened from Main's side menu, against the stand-in server. */
public class DadosUsuarioTest extends UsuarioTesteBase {

    /** The gallery: answers the picked image's file path, as the media store does, and scans a file given to the camera. */
    public static class Galeria extends ContentProvider {
        /**
         * File path the next query answers. Each photo test sets it before picking; null simulates
         * a gallery that gives no file.
         */
        static String caminho;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection and selection and always answers one row, whose only column is
         * MediaStore's DATA holding caminho.
         */
        @Override public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor m = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            m.addRow(new Object[]{caminho});
            return m;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        /**
         * Answers any call with a bundle whose EXTRA_STREAM points at a media URI.
         */
        @Override public Bundle call(String m, String a, Bundle e) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/imagens/1"));
            return b;
        }
        /**
         * Writes are not needed by these tests and do nothing.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The test user's row as the server currently holds it, read fresh on each call so it reflects
     * later changes.
     */
    private JSONObject noServidor() {
        return Banco.tabela("usuarios").primeiro("id_usuario", ID_USUARIO);
    }

    /**
     * Opens the settings screen from the side menu, already logged in.
     */
    private void abrirConfiguracoes() throws Exception {
        abrirLogado();
        menu("Configurações");
        assertTrue(tela() instanceof ConfiguracoesFragment);
    }

    /**
     * Waits until the latest toast shows exactly this text.
     */
    private void aguardarToast(String texto) {
        aguardar(() -> texto.equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    /**
     * The birth date is shown as day/month/year ("10/05/1990") and saved on the server as
     * "1990-05-10 00:00:00". The new nickname and about text also reach the local UsuarioDadosDao
     * copy.
     */
    @Test
    public void salvaDadosPessoais() throws Exception {
        abrirLogado();
        menu("Informações pessoais");
        assertEquals("Ana", texto(R.id.infomacoesPessoais_etApelido));
        assertEquals("10/05/1990", texto(R.id.infomacoesPessoais_etDataNascimento));
        digitar(R.id.infomacoesPessoais_etApelido, "Aninha");
        digitar(R.id.infomacoesPessoais_etSite, "ana.example");
        digitar(R.id.infomacoesPessoais_etSobreMim, "Gosto de praia.");
        clicar(ver(R.id.infomacoesPessoais_btSalvar));
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 10);
        assertEquals("Aninha", noServidor().getString("apelido"));
        assertEquals("ana.example", noServidor().getString("site"));
        assertEquals("Gosto de praia.", noServidor().getString("sobre_mim"));
        assertEquals("1990-05-10 00:00:00", noServidor().getString("data_nascimento"));
        assertEquals("Aninha", new UsuarioDadosDao(main).get(ID_USUARIO).getApelido());
        assertEquals("Gosto de praia.", new UsuarioDadosDao(main).get(ID_USUARIO).getSobreMim());
    }

    @Test
    public void enviaFotoDaGaleria() throws Exception {
        // Writes a real PNG to a temporary file so the upload size can later be compared with
        // these bytes.
        File arquivo = File.createTempFile("foto", ".png");
        byte[] png = Servidor.png(64, 48, 200, 30, 30);
        Files.write(arquivo.toPath(), png);
        // Makes Galeria's query answer this file's path for the picked URI.
        Galeria.caminho = arquivo.getPath();
        escolherNaGaleria();
        fotoEnviada(png);
    }

    /** The user picks the picture in the gallery (provider galeria.teste). */
    private void escolherNaGaleria() throws Exception {
        // Registering under "galeria.teste" makes the result URI below resolve to Galeria.
        Robolectric.buildContentProvider(Galeria.class).create("galeria.teste");
        abrirLogado();
        menu("Informações pessoais");
        clicar(ver(R.id.img_usuario));
        clicar(dialogo().findViewById(R.id.selecaoImagem_imSdcard));
        permitir(main);
        ShadowActivity sa = shadowOf(main);
        // The app must ask for the picture with ACTION_GET_CONTENT. The OK result handed back
        // carries the Galeria URI as data.
        Intent pedido = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.getAction());
        sa.receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://galeria.teste/imagens/1")));
    }

    /** A picked picture whose file the gallery does not give: the wait closes with a message. */
    @Test
    public void fotoSemArquivoFechaAEsperaEAvisa() throws Exception {
        // With no path from the gallery, the pending tasks are run so the error path completes.
        // The progress dialog must then be closed, a toast shown, and no upload attempted.
        Galeria.caminho = null;
        escolherNaGaleria();
        ocioso();
        assertEquals("Erro ao obter imagem", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Servidor.chamadas("wEditarUsuarioUploadFoto.php").isEmpty());
    }

    /**
     * The camera flow needs Galeria under the "media" authority and the CAMERA permission granted
     * up front, so no permission prompt interrupts it. The result carries no data intent. The PNG
     * is written to img.png in external storage beforehand, and fotoEnviada's size check ties the
     * upload to that file.
     */
    @Test
    public void enviaFotoDaCamera() throws Exception {
        Robolectric.buildContentProvider(Galeria.class).create("media");
        abrirLogado();
        menu("Informações pessoais");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clicar(ver(R.id.img_usuario));
        clicar(dialogo().findViewById(R.id.selecaoImagem_imCamera));
        ShadowActivity sa = shadowOf(main);
        Intent pedido = sa.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        byte[] png = Servidor.png(64, 48, 30, 30, 200);
        Files.write(new File(Environment.getExternalStorageDirectory(), "img.png").toPath(), png);
        sa.receiveResult(pedido, Activity.RESULT_OK, null);
        fotoEnviada(png);
    }

    /** The server holds the picture sent, and the profile shows it. */
    private void fotoEnviada(byte[] png) throws Exception {
        // Waits for one stored photo and for the local foto_perfil to move off
        // "/imagens/usuarios/1.png". The longer wait allows for the upload followed by the profile
        // refresh.
        aguardar(() -> Banco.tabela("fotos_usuarios").tamanho() == 1
                && !"/imagens/usuarios/1.png".equals(new UsuarioDadosDao(main).get(ID_USUARIO).getFotoPerfil()), 20);
        JSONObject foto = Banco.tabela("fotos_usuarios").todos().get(0);
        // The stored size must equal the bytes written, and the photo's path must match both the
        // server's foto_perfil and the local copy.
        assertEquals(png.length, foto.getInt("tamanho"));
        assertEquals(foto.getString("caminho"), noServidor().getString("foto_perfil"));
        assertEquals(foto.getString("caminho"), new UsuarioDadosDao(main).get(ID_USUARIO).getFotoPerfil());
        ImageView perfil = main.findViewById(R.id.main_imPerfil);
        // The side-menu profile image must end up showing the new picture, recognised by its
        // 64-pixel width.
        aguardar(() -> ((BitmapDrawable) perfil.getDrawable()).getBitmap().getWidth() == 64, 10);
    }

    /**
     * After the change the current-email field shows the new address, and both the server row and
     * the local UsuarioDao copy hold it.
     */
    @Test
    public void alteraEmail() throws Exception {
        abrirConfiguracoes();
        assertEquals("ana@exemplo.com.br", texto(R.id.etConfigEmailAtual));
        digitar(R.id.etConfigEmailNovo, "ana.souza@exemplo.com.br");
        digitar(R.id.etConfigEmailNovoConfirm, "ana.souza@exemplo.com.br");
        clicar(ver(R.id.configBtSalvaEmail));
        aguardar(() -> "ana.souza@exemplo.com.br".equals(texto(R.id.etConfigEmailAtual)), 10);
        assertEquals("ana.souza@exemplo.com.br", noServidor().getString("email"));
        assertEquals("ana.souza@exemplo.com.br", new UsuarioDao(main).get(ID_USUARIO).getEmail());
        assertEquals("E-mail Alterado com Sucesso.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Mismatched email fields are rejected on the device: a toast, no wEditarUsuario.php call, and
     * the server email unchanged.
     */
    @Test
    public void emailEConfirmacaoDiferentesNaoVaoAoServidor() throws Exception {
        abrirConfiguracoes();
        digitar(R.id.etConfigEmailNovo, "ana.souza@exemplo.com.br");
        digitar(R.id.etConfigEmailNovoConfirm, "ana@exemplo.com");
        clicar(ver(R.id.configBtSalvaEmail));
        assertEquals("E-mail e confirmação de e-mail não coincidem.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Servidor.chamadas("wEditarUsuario.php").size());
        assertEquals("ana@exemplo.com.br", noServidor().getString("email"));
    }

    /**
     * After changing the password and logging out, the old password is refused and the new one
     * opens the menu.
     */
    @Test
    public void alteraSenhaEEntraComANova() throws Exception {
        abrirConfiguracoes();
        digitar(R.id.configuracoes_etSenhaAtual, SENHA);
        digitar(R.id.configuracoes_etNovaSenha, "nova123");
        digitar(R.id.configuracoes_etConfirmarSenha, "nova123");
        clicar(ver(R.id.configuracoes_btAlterarSenha));
        aguardarToast("Senha Alterada com Sucesso.");
        menu("Sair");
        entrar(CELULAR, SENHA);
        aguardar(() -> "Senha incorreta.".equals(texto(R.id.login_tvMensagemRetorno)), 10);
        entrar(CELULAR, "nova123");
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 10);
    }

    /**
     * The phone change asks for confirmation in a dialog. Once accepted, the server stores the
     * prefixed number and the user is logged off, as in a logout: logged user and intent extra
     * cleared, and one wLogOff.php call.
     */
    @Test
    public void alteraCelularEVoltaAoLogin() throws Exception {
        abrirConfiguracoes();
        digitar(R.id.etConfigCelularNovo, "21955556666");
        digitar(R.id.etConfigCelularNovoConfirm, "21955556666");
        clicar(ver(R.id.configBtSalvaCelular));
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        aguardar(() -> tela() instanceof LoginFragment, 10);
        assertEquals("5521955556666", noServidor().getString("celular"));
        assertNull(new UsuarioLogadoDao(main).get());
        assertFalse(main.getIntent().hasExtra("00000003"));
        aguardar(() -> Servidor.chamadas("wLogOff.php").size() == 1, 10);
    }

    /** The server refuses the change (sucesso false): the error shows and the loader hides. */
    private void recusada() {
        aguardarToast("Houve um erro ao processar a requisição.");
        assertEquals(View.GONE, ver(R.id.topLoader_llContainer).getVisibility());
        ShadowToast.reset();
    }

    /**
     * Three changes the server refuses in turn: a wrong current password, an email without a full
     * domain, and a new phone. The server row keeps its old email and phone, and the settings
     * screen stays open.
     */
    @Test
    public void alteracoesRecusadasMostramOErro() throws Exception {
        abrirConfiguracoes();
        digitar(R.id.configuracoes_etSenhaAtual, "000000");
        digitar(R.id.configuracoes_etNovaSenha, "nova123");
        digitar(R.id.configuracoes_etConfirmarSenha, "nova123");
        clicar(ver(R.id.configuracoes_btAlterarSenha));
        recusada();
        digitar(R.id.etConfigEmailNovo, "ana@exemplo");
        digitar(R.id.etConfigEmailNovoConfirm, "ana@exemplo");
        clicar(ver(R.id.configBtSalvaEmail));
        recusada();
        digitar(R.id.etConfigCelularNovo, "21912345678");
        digitar(R.id.etConfigCelularNovoConfirm, "21912345678");
        clicar(ver(R.id.configBtSalvaCelular));
        clicar(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        recusada();
        assertEquals("ana@exemplo.com.br", noServidor().getString("email"));
        assertEquals("5521987654321", noServidor().getString("celular"));
        assertTrue(tela() instanceof ConfiguracoesFragment);
    }

    /**
     * An empty SAC message is not checked on the device; the server refuses it and no contatos row
     * is written.
     */
    @Test
    public void sacSemMensagemRecusadoMostraOErro() throws Exception {
        abrirLogado();
        menu("SAC");
        clicar(ver(R.id.btSacEnviar));
        recusada();
        assertTrue(tela() instanceof SACFragment);
        assertTrue(Banco.tabela("contatos").todos().isEmpty());
    }

    /**
     * The server row starts with celular_validado 0. An empty code is refused by a toast before
     * any request. The wrong code leaves the flag at 0 and the right code sets it to 1 on the
     * server and locally. Each outcome closes the progress dialog.
     */
    @Test
    public void validaCelularComCodigoErradoECerto() throws Exception {
        Respostas.por(noServidor(), "celular_validado", 0);
        abrirConfiguracoes();
        clicar(ver(R.id.configuracoes_btValidar));
        assertEquals("Informe o código de validação.", ShadowToast.getTextOfLatestToast());

        digitar(R.id.etConfigCodigoValidacao, "111111");
        clicar(ver(R.id.configuracoes_btValidar));
        aguardarToast("Código de validação inválido.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, noServidor().getInt("celular_validado"));

        digitar(R.id.etConfigCodigoValidacao, "482913");
        clicar(ver(R.id.configuracoes_btValidar));
        aguardarToast("Celular validado com sucesso.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, noServidor().getInt("celular_validado"));
        assertEquals(1, new UsuarioDao(main).get(ID_USUARIO).getCelularValidado());
    }

    /**
     * Spinner position 1 is sent as the subject "Reclamação". The server stores the message with
     * the user's prefixed phone, and the app returns to the menu.
     */
    @Test
    public void enviaMensagemAoSac() throws Exception {
        abrirLogado();
        menu("SAC");
        ((Spinner) ver(R.id.spSac)).setSelection(1);
        digitar(R.id.etSac, "O mapa não abre.");
        clicar(ver(R.id.btSacEnviar));
        aguardar(() -> tela() instanceof MenuSolreRioFragment, 10);
        JSONObject c = Banco.tabela("contatos").todos().get(0);
        assertEquals("Reclamação", c.getString("assunto"));
        assertEquals("O mapa não abre.", c.getString("mensagem"));
        assertEquals("5521987654321", c.getString("celular"));
        assertEquals("Mensagem Enviada com Sucesso.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The contests list shows five entries, each a map holding its name under "nome". Tapping the
     * third entry, at index 2, opens that contest's dialog.
     */
    @Test
    public void abreConcursosEODialogoDeUmConcurso() throws Exception {
        abrirLogado();
        menu("Concursos");
        ListView lista = ver(R.id.concurso_lvListaConcursos);
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("Visc. Guarapuava Curitiba", ((Map<?, ?>) lista.getAdapter().getItem(0)).get("nome"));
        tocarItem(lista, 2);
        assertTrue(dialogo().isShowing());
    }
}
