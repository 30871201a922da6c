/*
 * Delivers a GCM RECEIVE broadcast to the app as the platform would and checks the notification
 * ServicoGcmMessagens builds from the message extras. receber sends the ordered broadcast and
 * idles the looper so the receiver starts the service. It then builds that service and calls
 * onHandleIntent directly. The tests cover a message from the configured sender, one from another
 * sender that must post nothing, and tapping the older of two notifications.
 */
package br.com.solrerio.solrerio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.solrerio.solrerio.TesteBase;
import br.com.solrerio.solrerio.activities.Main;

/** Issue 13: a GCM message delivered as GCM would, its notification and the notification's tap. */
public class ServicoGcmMessagensTest extends TesteBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications are inspected through this manager's shadow, which counts everything posted
     * during the test.
     */
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /** Delivers the RECEIVE broadcast and runs the service that the receiver started. */
    private void receber(String remetente) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Using the package name as category follows how GCM addresses a broadcast to a single
        // app.
        gcm.addCategory(app.getPackageName());
        gcm.putExtra("from", remetente);
        gcm.putExtra("title", "Bar do Zé");
        gcm.putExtra("message", "Chope em dobro até as 20h");
        gcm.putExtra("subtitle", "Promoção");
        gcm.putExtra("imagem", "/imagens/promocoes/1.png");
        // Sent ordered, as GCM sends it; the idle runs the receiver on the main looper.
        app.sendOrderedBroadcast(gcm, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent servico = shadowOf(app).getNextStartedService();
        assertEquals(ServicoGcmMessagens.class.getName(), servico.getComponent().getClassName());
        // Calling onHandleIntent on the built service runs the work synchronously on the test
        // thread.
        Robolectric.buildIntentService(ServicoGcmMessagens.class, servico).create().get().onHandleIntent(servico);
    }

    @Test
    public void mensagemDoRemetenteConfiguradoPostaNotificacao() {
        receber("YOUR_GCM_SENDER_ID");
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bar do Zé", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chope em dobro até as 20h", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Promoção", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The imagem extra is expected to produce a large icon on the notification.
        assertNotNull(n.getLargeIcon());
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, n.defaults);
    }

    @Test
    public void mensagemDeOutroRemetenteNaoPostaNada() {
        // A sender other than the configured one is dropped before any notification is posted.
        receber("987654321");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void toqueCancelaANotificacaoEAbreAMain() throws Exception {
        // Two pushes with images, each its own notification: the older one's tap still works.
        receber("YOUR_GCM_SENDER_ID");
        Notification primeira = shadowOf(nm).getAllNotifications().get(0);
        receber("YOUR_GCM_SENDER_ID");
        assertEquals(2, shadowOf(nm).size());
        // Each push has its own notification and content intent. Tapping the first cancels only
        // that one and leaves the second. It also opens Main with FLAG_ACTIVITY_NEW_TASK, since
        // the tap comes from outside an activity.
        primeira.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(nm).size());
        assertTrue(shadowOf(nm).getAllNotifications().get(0) != primeira);
        Intent aberta = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), aberta.getComponent().getClassName());
        assertTrue((aberta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
