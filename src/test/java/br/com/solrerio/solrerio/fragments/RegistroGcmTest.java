/*
 * Drives Main's login and sign-up screens and checks that the GCM registration id the device
 * obtains is saved with the user in Banco. abrir diverts AsyncTask work into a paused executor
 * before the activity is built. Registration therefore runs only when registrarNoGcm drains that
 * executor between main-looper idles. Each test then asks GoogleCloudMessaging for the id itself
 * and compares it with the stored user row.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.TesteBase;
import br.com.solrerio.solrerio.activities.Main;
import servidor.Banco;
import servidor.RotasConta;

/** Issue 13: the GCM registration id that the login and sign-up screens obtain reaches the server with them. */
public class RegistroGcmTest extends TesteBase {

    /**
     * AsyncTask work queues here and runs only when runAll is called, never on a background thread
     * of its own.
     */
    private final PausedExecutorService tarefas = new PausedExecutorService();
    private Main main;

    /** Lets the screen's GCM registration task finish, as it does before the user is done typing. */
    private void registrarNoGcm() {
        // The first idle lets posted work hand its tasks to the executor, runAll executes them,
        // and the second idle delivers their results back on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        tarefas.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void digitar(int id, String texto) {
        ((EditText) main.findViewById(id)).setText(texto);
    }

    private String idGcm() throws Exception {
        return GoogleCloudMessaging.getInstance(main).register("YOUR_GCM_SENDER_ID");
    }

    private void abrir() {
        // Must come before the activity is built, or the registration task started during setup
        // would bypass the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
        main = Robolectric.buildActivity(Main.class).setup().get();
        registrarNoGcm();
    }

    @Test
    public void loginEnviaOIdDoGcmAoServidor() throws Exception {
        abrir();
        digitar(R.id.login_etCelular, CELULAR);
        digitar(R.id.login_etSenha, SENHA);
        main.findViewById(R.id.login_btEntrar).performClick();
        String id = idGcm();
        // The login reply arrives asynchronously, so the user row is polled until its gcm_regid
        // matches or the limit given to aguardar runs out.
        aguardar(() -> id.equals(Banco.tabela("usuarios").primeiro("id_usuario", ID_USUARIO).optString("gcm_regid")), 10);
    }

    @Test
    public void cadastroEnviaOIdDoGcmAoServidor() throws Exception {
        abrir();
        main.findViewById(R.id.login_btRegistrar).performClick();
        // The sign-up screen starts its own registration task, which must be drained before the
        // form is filled and submitted.
        registrarNoGcm();
        digitar(R.id.registro_etNome, "Joana");
        digitar(R.id.registro_etCelular, "21999998888");
        digitar(R.id.registro_etConfirmarCelular, "21999998888");
        digitar(R.id.registro_etDataNascimento, "1992/08/15");
        digitar(R.id.registro_etSenha, "segredo");
        main.findViewById(R.id.registro_btCadastrar).performClick();
        // Reaching the menu fragment marks a finished sign-up; only then is the server row read,
        // looked up by the phone number typed above.
        aguardar(() -> main.getSupportFragmentManager().findFragmentById(R.id.flMainFrame) instanceof MenuSolreRioFragment, 30);
        assertEquals(idGcm(), RotasConta.usuarioPorCelular("21999998888").getString("gcm_regid"));
    }
}
