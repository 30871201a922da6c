/*
 * Logs in and builds Main, checks that the first service it starts is SincronizacaoAutomatica, and
 * replays that intent into a Robolectric-built service. The test then polls until the local
 * EstabelecimentoDao holds as many places as the server table. Finally it checks that the next
 * scheduled alarm targets the same service again.
 */
package br.com.solrerio.solrerio.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.solrerio.solrerio.TesteBase;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import servidor.Banco;

/** Issue 6: the sync service Main starts stores the server's places and schedules its next run. */
public class SincronizacaoAutomaticaTest extends TesteBase {

    @Test
    public void servicoIniciadoPelaMainGuardaOsLugaresEAgendaAProximaVez() throws Exception {
        logar();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The first service Main starts must be the sync, otherwise this comparison fails.
        Intent servico = shadowOf(main).getNextStartedService();
        assertEquals(SincronizacaoAutomatica.class.getName(), servico.getComponent().getClassName());

        Robolectric.buildService(SincronizacaoAutomatica.class, servico).create().startCommand(0, 1);

        int total = Banco.tabela("estabelecimentos").tamanho();
        EstabelecimentoDao dao = new EstabelecimentoDao(main);
        // Null filters list every place, so the local count must reach the server table's size.
        aguardar(() -> dao.listar(null, null, null).size() == total, 10);
        assertEquals("Bar Lagoa", dao.get(311).getEstabelecimento());

        AlarmManager alarmes = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The rescheduling happens asynchronously, so the alarm is polled before its PendingIntent
        // target is checked.
        aguardar(() -> shadowOf(alarmes).peekNextScheduledAlarm() != null, 5);
        assertEquals(SincronizacaoAutomatica.class.getName(),
                shadowOf(shadowOf(alarmes).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
