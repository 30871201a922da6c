package br.com.solrerio.solrerio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.library.HttpUtils;

/**
 * The data path of the login: the wLogin answer parsed into Usuario and UsuarioDados, stored as
 * ControllerUsuarios does, then found again offline by phone and hashed password.
 */
@RunWith(RobolectricTestRunner.class)
public class UsuarioDaoTest {

    // SHA-1 of "segredo", the form the server sends back as senha.
    private static final String SENHA_SHA1 = "781ecb5259a3dc9057b5332e57e72603d6bfe0fa";

    private final Context context = RuntimeEnvironment.getApplication();

    private void gravarUsuarioDoLogin() throws Exception {
        JSONObject jo = new JSONObject("{\"id_usuario\":5,\"celular\":\"5521987654321\",\"senha\":\"" + SENHA_SHA1 + "\","
                + "\"nome\":\"Ana\",\"email\":\"ana@x.example\",\"gcm_regid\":null,\"celular_validado\":\"1\",\"id_amigo\":null,"
                + "\"sexo\":\"2\",\"foto_perfil\":\"/imagens/5.png\",\"data_nascimento\":\"1990-05-10\",\"apelido\":\"aninha\",\"pontos\":\"12\"}");
        assertTrue(new UsuarioDao(context).salvar(HttpUtils.getObjectFromJson(Usuario.class, jo)));
        assertTrue(new UsuarioDadosDao(context).salvar(HttpUtils.getObjectFromJson(UsuarioDados.class, jo)));
    }

    @Test
    public void loginOfflineEncontraUsuarioPelaSenhaCifrada() throws Exception {
        gravarUsuarioDoLogin();
        UsuarioDao dao = new UsuarioDao(context);

        Usuario u = dao.get("21987654321", "segredo");
        assertEquals(5, u.getIdUsuario());
        assertEquals("Ana", u.getNome());
        assertEquals(1, u.getCelularValidado());

        assertEquals(0, dao.get("21987654321", "errada").getIdUsuario());
        try {
            dao.get("219876", "segredo");
            fail("celular curto aceito");
        } catch (Exception e) {
            assertEquals("Celular inválido!", e.getMessage());
        }
    }

    @Test
    public void dadosEUsuarioLogadoVoltamDoBanco() throws Exception {
        gravarUsuarioDoLogin();
        UsuarioDados dados = new UsuarioDadosDao(context).get(5);
        assertEquals("10/05/1990", dados.getDataNascimento().formatar("dd/MM/yyyy"));
        assertEquals("/imagens/5.png", dados.getFotoPerfil());
        assertEquals(2, dados.getSexo());
        assertEquals("12", dados.getPontos());

        UsuarioLogado logado = new UsuarioLogado();
        logado.setIdUsuario(5);
        assertTrue(new UsuarioLogadoDao(context).salvar(logado));
        assertEquals("ana@x.example", new UsuarioDao(context).getUsuarioLogado().getEmail());

        new UsuarioLogadoDao(context).excluir();
        assertEquals(null, new UsuarioDao(context).getUsuarioLogado());
    }
}
