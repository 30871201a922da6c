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
import br.com.solrerio.solrerio.library.HttpUtils;

/**
 * The data path of the offline login: the wLogin answer parsed into Usuario and stored as
 * ControllerUsuarios does, then found again by phone and hashed password.
 */
@RunWith(RobolectricTestRunner.class)
public class UsuarioDaoTest {

    // SHA-1 of "segredo", the form the server sends back as senha.
    private static final String SENHA_SHA1 = "781ecb5259a3dc9057b5332e57e72603d6bfe0fa";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginOfflineEncontraUsuarioPelaSenhaCifrada() throws Exception {
        JSONObject jo = new JSONObject("{\"id_usuario\":5,\"celular\":\"5521987654321\",\"senha\":\"" + SENHA_SHA1 + "\","
                + "\"nome\":\"Ana\",\"gcm_regid\":null,\"celular_validado\":\"1\",\"sexo\":\"2\"}");
        UsuarioDao dao = new UsuarioDao(context);
        // Stored as the server sends it, with senha already hashed.
        assertTrue(dao.salvar(HttpUtils.getObjectFromJson(Usuario.class, jo)));

        // Found by the phone without the 55 prefix it was stored with. The typed password is
        // hashed before comparing.
        Usuario u = dao.get("21987654321", "segredo");
        assertEquals(5, u.getIdUsuario());
        assertEquals("Ana", u.getNome());
        assertEquals(1, u.getCelularValidado());

        // A wrong password gives a user with id 0, not null.
        assertEquals(0, dao.get("21987654321", "errada").getIdUsuario());
        try {
            // A short phone is rejected with this message before any lookup.
            dao.get("219876", "segredo");
            fail("celular curto aceito");
        } catch (Exception e) {
            assertEquals("Celular inválido!", e.getMessage());
        }
    }
}
