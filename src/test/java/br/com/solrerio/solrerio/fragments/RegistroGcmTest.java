package br.com.solrerio.solrerio.fragments;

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

/** Issue 13: the GCM registration id that the login screen obtains reaches the server with the login. */
public class RegistroGcmTest extends TesteBase {

    @Test
    public void loginEnviaOIdDoGcmAoServidor() throws Exception {
        PausedExecutorService tarefas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        tarefas.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) main.findViewById(R.id.login_etCelular)).setText(CELULAR);
        ((EditText) main.findViewById(R.id.login_etSenha)).setText(SENHA);
        main.findViewById(R.id.login_btEntrar).performClick();
        String id = GoogleCloudMessaging.getInstance(main).register("YOUR_GCM_SENDER_ID");
        aguardar(() -> id.equals(Banco.tabela("usuarios").primeiro("id_usuario", ID_USUARIO).optString("gcm_regid")), 10);
    }
}
