/*
 * Exercises the product alert: a simulated location is turned into a city and state and sent to
 * wGetLocalizador. A notification then reports how many of the user's listed products were found
 * there. The first test checks that Main starts ServicoLocalizacaoProdutos only once location
 * permission is granted. It also checks that the notification's intent opens BuscaProdutosFragment
 * with the results and cancels the notification, without a new wBuscaProdutos request. The second
 * blanks a place's number and checks that city and state still come from the right parts of the
 * geocode answer.
 */
package br.com.solrerio.solrerio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.TesteBase;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.fragments.BuscaProdutosFragment;
import servidor.Banco;
import servidor.Servidor;

/** Issue 10, product alert: a location near a seeded place → geocode → wGetLocalizador → notification → search screen. */
public class ServicoLocalizacaoProdutosTest extends TesteBase {

    @Test
    public void localizacaoNotificaEAbreOsProdutosEncontrados() throws Exception {
        logar();
        Application app = RuntimeEnvironment.getApplication();
        // Main asks for the location, and starts the alert once the user allows it.
        Main inicio = Robolectric.buildActivity(Main.class).setup().get();
        // Before the permission is answered, the service must not have been started.
        assertFalse(servicos(app).contains(ServicoLocalizacaoProdutos.class.getName()));
        permitir(inicio);
        assertTrue(servicos(app).contains(ServicoLocalizacaoProdutos.class.getName()));
        // Started by hand so the test drives its lifecycle; startCommand passes flags 0 and start
        // id 1.
        Robolectric.buildService(ServicoLocalizacaoProdutos.class).create().startCommand(0, 1);

        // Coordinates next to the seeded place, pushed through the network provider.
        localizar(app, -22.925, -43.233);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Geocoding and the server request run asynchronously, so the notification is polled for.
        aguardar(() -> shadowOf(nm).getNotification(1000000) != null, 15);
        Notification n = shadowOf(nm).getNotification(1000000);
        // Of the city's products, only "Café" is on the user's lists ("Arroz", "Café").
        assertEquals("Encontramos 1 produto(s) de seu interesse!", shadowOf(n).getContentText().toString());
        // Compared in lower case, so any capitalisation passes here; the second test checks the
        // exact text.
        assertEquals("rio de janeiro", Servidor.chamadas("wGetLocalizador.php").get(0).param("cidade").toLowerCase());

        // The notification's saved intent launches a fresh Main, as a tap on it would.
        Intent it = shadowOf(n.contentIntent).getSavedIntent();
        Main main = Robolectric.buildActivity(Main.class, it).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BuscaProdutosFragment f = (BuscaProdutosFragment) main.getSupportFragmentManager().findFragmentById(R.id.flMainFrame);
        ListView lv = (ListView) f.getView().findViewById(R.id.buscaProdutos_lvEstabelecimentos);
        assertEquals(1, lv.getAdapter().getCount());
        // Opening the results removes the notification.
        assertNull(shadowOf(nm).getNotification(1000000));
        // The results come from the notification's intent, with no new search request.
        assertTrue(Servidor.chamadas("wBuscaProdutos.php").isEmpty());
    }

    @Test
    public void lugarSemNumeroDaACidadeEOEstadoCertos() throws Exception {
        logar();
        Application app = RuntimeEnvironment.getApplication();
        // The nearest place has no number: the geocode answer lacks that part and the others come one earlier.
        Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", 3).put("numero", "");
        // Permissions are granted directly instead of through Main, so only the service under test
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildService(ServicoLocalizacaoProdutos.class).create().startCommand(0, 1);
        localizar(app, -22.925, -43.233);

        // Only the request itself is awaited, since its parameters are what this test checks.
        aguardar(() -> !Servidor.chamadas("wGetLocalizador.php").isEmpty(), 15);
        assertEquals("Rio de Janeiro", Servidor.chamadas("wGetLocalizador.php").get(0).param("cidade"));
        assertEquals("RJ", Servidor.chamadas("wGetLocalizador.php").get(0).param("estado"));
    }

    private static void localizar(Application app, double latitude, double longitude) {
        // Time and elapsed-realtime nanos are set because Android treats a Location lacking them
        // as incomplete.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Collects the class names of every service started so far, in start order, for the contains
     * checks.
     */
    private static List<String> servicos(Application app) {
        List<String> nomes = new ArrayList<>();
        for (Intent i : shadowOf(app).getAllStartedServices()) nomes.add(i.getComponent().getClassName());
        return nomes;
    }
}
