package br.com.solrerio.solrerio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.json.JSONObject;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.dao.UsuarioDadosDao;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.http.ServidorUrl;
import br.com.solrerio.solrerio.library.HttpUtils;
import servidor.Banco;
import servidor.Servidor;

/**
 * Base of the tests that go through the app against the stand-in server (stubs/server): the server runs on a
 * free loopback port with its seed data for each test, and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    /** Seeded user 1 (Ana Souza): phone as typed, password. */
    public static final String CELULAR = "21987654321";
    public static final String SENHA = "123456";
    public static final int ID_USUARIO = 1;

    /**
     * A check that may throw. aguardar treats a throw as "not yet" and keeps the exception for the
     * failure message.
     */
    public interface Condicao {
        boolean ok() throws Exception;
    }

    private Set<Thread> threadsAntes;

    @Before
    public void iniciarServidor() {
        // Threads alive before the test, so pararServidor waits only for threads started during
        // it.
        threadsAntes = new HashSet<>(Thread.getAllStackTraces().keySet());
        // The address from Servidor.iniciar goes under ServidorUrl.PROPRIEDADE. It is cleared in
        // pararServidor so the next test gets its own.
        System.setProperty(ServidorUrl.PROPRIEDADE, Servidor.iniciar());
    }

    @After
    public void pararServidor() throws InterruptedException {
        // The app's threads still running would post to the next test's main looper: let them end here (5 s at most).
        long fim = System.currentTimeMillis() + 5000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new, live threads with the default "Thread-" name are waited for. The 5 s
            // deadline is shared by all of them, not per thread. Idling between joins runs what
            // they post, so a thread that waits on the main looper can finish.
            while (!threadsAntes.contains(t) && t.getName().startsWith("Thread-") && t.isAlive() && System.currentTimeMillis() < fim) {
                shadowOf(Looper.getMainLooper()).idle();
                t.join(20);
            }
        }
        // Runs what the last threads posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        Servidor.parar();
        System.clearProperty(ServidorUrl.PROPRIEDADE);
    }

    /** Runs the main looper until the condition holds (the app's threads post back to it); fails after the time. */
    public static void aguardar(Condicao condicao, int segundos) {
        // Long multiplication. The condition is still checked once after the deadline passes, so
        // segundos = 0 means a single check.
        long fim = System.currentTimeMillis() + segundos * 1000L;
        Exception ultima = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condicao.ok()) return;
                // A later plain false drops the earlier exception. The failure carries an
                // exception only if the last check threw.
                ultima = null;
            } catch (Exception e) {
                ultima = e;
            }
            if (System.currentTimeMillis() > fim) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and the test fails.
                break;
            }
        }
        if (ultima != null) throw new AssertionError("condição não atendida em " + segundos + " s", ultima);
        fail("condição não atendida em " + segundos + " s");
    }

    /**
     * Makes seeded user 1 the logged-in one in the local database, as LoginFragment.loginEfetuado leaves it after
     * an online login (usuarios, usuarios_dados and usuario_logado rows), so Main opens at the menu.
     */
    public static Usuario logar() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // One seeded row feeds both Usuario and UsuarioDados.
        JSONObject linha = Banco.copia(Banco.tabela("usuarios").primeiro("id_usuario", ID_USUARIO));
        Usuario usuario = HttpUtils.getObjectFromJson(Usuario.class, linha);
        new UsuarioDao(ctx).salvar(usuario);
        new UsuarioDadosDao(ctx).salvar(HttpUtils.getObjectFromJson(UsuarioDados.class, linha));
        UsuarioLogado usuarioLogado = new UsuarioLogado();
        usuarioLogado.setIdUsuario(usuario.getIdUsuario());
        new UsuarioLogadoDao(ctx).salvar(usuarioLogado);
        return usuario;
    }

    /** The user allows what the activity asked for last; the answer reaches the activity. */
    public static void permitir(Activity activity) {
        // Answers only the last request. Every permission in it is granted in the shadow
        // application, so later checks see it, and in the result passed to the activity.
        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(pedido.requestedPermissions);
        int[] respostas = new int[pedido.requestedPermissions.length];
        Arrays.fill(respostas, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respostas);
    }
}
