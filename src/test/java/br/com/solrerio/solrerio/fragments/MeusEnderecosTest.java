/*
 * Drives the user's places screen. Each test opens Main logged in, picks My Locals from the side
 * menu and waits for the two seeded places, Casa then Trabalho. It then acts through the list, the
 * per-row action dialog and the edit form. Results are checked on both sides: in the server's
 * enderecos table through Banco and in the local store through EnderecoDao filtered on the user's
 * id, so every change must reach both.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.dao.EnderecoDao;
import servidor.Banco;

/** Issue 11: the user's places ("My Locals") through Main's side menu against the stand-in server. */
public class MeusEnderecosTest extends ListasTesteBase {

    private ListView locais() {
        return ver(R.id.meusEnderecos_lvEnderecos);
    }

    private String local(int posicao) {
        // Rows are Endereco beans, and the label compared is their local name.
        return ((Endereco) locais().getAdapter().getItem(posicao)).getLocalEndereco();
    }

    private List<Endereco> locaisNoBanco() throws Exception {
        // The three parallel arrays form one condition, id_usuario = ID_USUARIO.
        return new EnderecoDao(main).listar(new String[]{"id_usuario"}, new String[]{"="}, new String[]{String.valueOf(ID_USUARIO)});
    }

    private void abrirMeusLocais(int quantos) throws Exception {
        abrirLogado();
        menu("My Locals");
        // The list loads asynchronously, so the expected row count is the condition handed to
        // aguardar; the seed gives 2.
        aguardar(() -> locais().getAdapter().getCount() == quantos, 10);
    }

    @Test
    public void listaOsLocaisDoUsuario() throws Exception {
        abrirMeusLocais(2);
        assertEquals("Casa", local(0));
        assertEquals("Trabalho", local(1));
        assertEquals(2, locaisNoBanco().size());
    }

    @Test
    public void adicionaLocal() throws Exception {
        abrirMeusLocais(2);
        clicar(ver(R.id.meusEnderecos_btNovo));
        ((EditText) ver(R.id.cadastroMeuEndereco_etLocalEndereco)).setText("Academia");
        clicar(ver(R.id.cadastroMeuEndereco_btSalvar));
        // Saving must both return to the list fragment and show a third row. The new place is
        // appended last, at position 2.
        aguardar(() -> tela() instanceof MeusEnderecosFragment && locais().getAdapter().getCount() == 3, 10);
        assertEquals("Academia", local(2));
        JSONObject novo = Banco.tabela("enderecos").primeiro("local_endereco", "Academia");
        assertEquals(ID_USUARIO, novo.getInt("id_usuario"));
        assertEquals(3, locaisNoBanco().size());
    }

    @Test
    public void editaONomeDoLocal() throws Exception {
        abrirMeusLocais(2);
        tocarItem(locais(), 0);
        // Tapping a row opens an action dialog, and its edit button opens the form prefilled with
        // that row's name.
        clicar(dialogo().findViewById(R.id.dialogAcoesMeusEnderecos_btEditar));
        EditText nome = ver(R.id.cadastroMeuEndereco_etLocalEndereco);
        assertEquals("Casa", nome.getText().toString());
        nome.setText("Casa da praia");
        clicar(ver(R.id.cadastroMeuEndereco_btSalvar));
        aguardar(() -> tela() instanceof MeusEnderecosFragment && locais().getAdapter().getCount() == 2
                && "Casa da praia".equals(local(0)), 10);
        // Id 1 is the seeded Casa, so the rename is checked on the server row and in the local
        // record.
        assertEquals("Casa da praia", Banco.tabela("enderecos").primeiro("id_usuario_endereco", 1).getString("local_endereco"));
        assertEquals("Casa da praia", new EnderecoDao(main).get(1).getLocalEndereco());
    }

    @Test
    public void excluiLocalDepoisDeConfirmar() throws Exception {
        abrirMeusLocais(2);
        tocarItem(locais(), 1);
        clicar(dialogo().findViewById(R.id.dialogAcoesMeusEnderecos_btExcluir));
        AlertDialog confirmacao = dialogo();
        // Cancelling the confirmation must keep both rows. The second pass repeats the taps and
        // confirms instead.
        clicar(confirmacao.findViewById(R.id.dialogConfirmacaoExclusao_btCancelar));
        assertEquals(2, locais().getAdapter().getCount());

        tocarItem(locais(), 1);
        clicar(dialogo().findViewById(R.id.dialogAcoesMeusEnderecos_btExcluir));
        clicar(dialogo().findViewById(R.id.dialogConfirmacaoExclusao_btConfirmar));
        aguardar(() -> locais().getAdapter().getCount() == 1, 10);
        assertEquals("Casa", local(0));
        // Id 2 is Trabalho, the row at position 1, so only Casa remains on both sides.
        assertNull(Banco.tabela("enderecos").primeiro("id_usuario_endereco", 2));
        assertEquals(1, locaisNoBanco().size());
    }

    @Test
    public void loginSincronizaOsLocais() throws Exception {
        // The activity is built without logar, so the login form is what sits in flMainFrame.
        main = Robolectric.buildActivity(Main.class).setup().get();
        Endereco antigo = new Endereco();
        antigo.setIdUsuarioEndereco(99);
        antigo.setIdUsuario(ID_USUARIO);
        antigo.setLocalEndereco("Antigo");
        // A local-only place with id 99, which the server lacks, is stored before logging in.
        new EnderecoDao(main).salvar(antigo);
        ((EditText) ver(R.id.login_etCelular)).setText(CELULAR);
        ((EditText) ver(R.id.login_etSenha)).setText(SENHA);
        clicar(ver(R.id.login_btEntrar));
        // After login the sync must leave exactly the user's two server places locally, and the
        // id-99 lookup must report no name. This step allows 15 rather than 10.
        aguardar(() -> locaisNoBanco().size() == 2 && new EnderecoDao(main).get(99).getLocalEndereco() == null, 15);
        assertEquals("Casa", new EnderecoDao(main).get(1).getLocalEndereco());
    }
}
