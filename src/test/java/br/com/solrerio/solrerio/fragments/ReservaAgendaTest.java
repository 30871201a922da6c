/*
 * Walks a logged-in user from a promotion through a place's days, staff, hours and products to a
 * booking. It then checks the rows in Banco, the local AgendaDao copy and the seat counts shown
 * afterwards. Agenda tests add plain entries and meetings with guests through the agenda form,
 * check that a server refusal keeps the form, and scroll a long list to check recycled rows. The
 * last test logs in, waits for sync to fill the local agenda, and fires the scheduled reminder to
 * check its notification.
 */
package br.com.solrerio.solrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListHorasDisponiveisAdapter;
import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.broadcasts.AlertaCompromissoReceiver;
import br.com.solrerio.solrerio.dao.AgendaDao;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaAgendas;
import servidor.Banco;

/** Issue 8: a reservation booked through the place's days, staff, hours and products; the agenda. */
public class ReservaAgendaTest extends ListasTesteBase {

    /**
     * One list view serves two steps: it first lists staff and, once one is tapped, that person's
     * hours, which is why callers wait for the adapter type to change.
     */
    ListView lista() {
        return ver(R.id.horasDisponiveisReserva_lvLista);
    }

    /** Promotion of Bar do Zé → Reservar → today (the only day it takes) → Zé → his hours. */
    void abrirHorarios() throws Exception {
        // Promotions are synced for the logged-in user before the app opens, so the promotions
        // list has an item to tap.
        PromocoesTest.sincronizar(logar());
        abrirLogado();
        clicar(ver(R.id.menuSolreRio_imPromocoes));
        aguardar(() -> ((ListView) ver(R.id.promocoes_lvPromocoes)).getAdapter().getCount() > 0, 10);
        tocarItem(ver(R.id.promocoes_lvPromocoes), 0);
        clicar(ver(R.id.socialBar_btReservar));
        // The hidden second day tile is what makes the first tile the only selectable day.
        assertEquals(View.GONE, ver(R.id.diasDisponiveisReserva_tvDia02).getVisibility());
        clicar(ver(R.id.diasDisponiveisReserva_tvDia01));
        // The staff list has two entries; item 0 is the person whose hours open next.
        aguardar(() -> lista().getAdapter() != null && lista().getAdapter().getCount() == 2, 10);
        tocarItem(lista(), 0);
        aguardar(() -> lista().getAdapter() instanceof ListHorasDisponiveisAdapter, 10);
    }

    @Test
    public void reservaComProdutosFicaNoServidorENaAgendaEAsVagasDiminuem() throws Exception {
        abrirHorarios();
        // a 24-hour place: tomorrow's hours follow today's, the last one is tomorrow 23:00
        int ultimo = lista().getAdapter().getCount() - 1;
        // Before booking, the last hour shows 0 of 10 seats taken; after booking the same row must
        // read 1/10.
        assertEquals("0/10", PromocoesTest.textos(lista(), R.id.diasDisponiveisReserva_tvVagas).get(ultimo));
        tocarItem(lista(), ultimo);
        // The products dialog fills asynchronously, so both the dialog and its list are awaited
        // before anything in it is touched.
        aguardar(() -> dialogo() != null && dialogo().findViewById(R.id.dialogReservarProdutos_lvListaProdutos) != null, 10);
        AlertDialog produtos = dialogo();
        ((EditText) produtos.findViewById(R.id.filtro_etFiltro)).setText("batata");
        // Filtering narrows the list so that position 0 is the product later asserted by id 2.
        clicar(produtos.findViewById(R.id.filtro_imfiltrar));
        tocarItem(produtos.findViewById(R.id.dialogReservarProdutos_lvListaProdutos), 0); // Batata frita
        clicar(produtos.findViewById(R.id.dialogReservarProdutos_btConfirmar));
        // The booking is confirmed only through the toast text, and by then the products dialog
        // must be closed.
        aguardar(() -> "Reserva efetuada com sucesso!".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertFalse(produtos.isShowing());

        // The booked hour is the last one, which falls tomorrow, so the row is found by its date
        // prefix in yyyy-mm-dd form.
        String amanha = LocalDate.now().plusDays(1).toString();
        JSONObject r = Banco.tabela("reservas").filtrar(x -> x.optString("data_reserva").startsWith(amanha)).get(0);
        assertEquals(1, r.optInt("id_usuario"));
        assertEquals("23:00", r.optString("horario"));
        assertEquals("Zé", r.optString("nome_funcionario"));
        JSONObject p = Banco.tabela("reservas_produtos").primeiro("id_reserva", r.optInt("id_reserva"));
        assertEquals(2, p.optInt("id_produto"));
        assertEquals(1, p.optInt("quantidade"));
        // The user carries just the id used by the future-agenda query; these DAO checks show the
        // booking reached the local agenda as well as the server.
        Usuario u = new Usuario();
        u.setIdUsuario(ID_USUARIO);
        Agenda a = new AgendaDao(main).get(r.optInt("id_reserva"));
        assertEquals("Bar do Zé", a.getEstabelecimento());
        assertEquals("Zé", a.getNomeFuncionario());
        assertTrue(new AgendaDao(main).listarAgendasFuturas(u).size() >= 1);

        // Going back and reopening the same day and staff member reloads the hours, so the seat
        // count reflects the new booking.
        main.getSupportFragmentManager().popBackStackImmediate();
        clicar(ver(R.id.diasDisponiveisReserva_tvDia01));
        aguardar(() -> lista().getAdapter() != null && lista().getAdapter().getCount() == 2, 10);
        tocarItem(lista(), 0);
        aguardar(() -> lista().getAdapter() instanceof ListHorasDisponiveisAdapter, 10);
        List<String> vagas = PromocoesTest.textos(lista(), R.id.diasDisponiveisReserva_tvVagas);
        // Seats read taken/total, so one booking moves the last hour from 0/10 to 1/10.
        assertEquals("1/10", vagas.get(vagas.size() - 1));
    }

    /**
     * icone picks which form the agenda opens with, the plain-entry form or the meeting form.
     */
    void abrirAgenda(int icone) throws Exception {
        abrirLogado();
        clicar(ver(R.id.menuSolreRio_imAgenda));
        clicar(ver(icone));
    }

    /** The form saved and confirmed; the future entries shown afterwards. */
    ListView agendar(String texto) {
        ((EditText) ver(R.id.agenda_etCompromisso)).setText(texto);
        clicar(ver(R.id.agenda_btAddAgenda));
        // Saving opens a confirmation dialog, and its positive button is what submits the entry.
        clicar(dialogo().getButton(DialogInterface.BUTTON_POSITIVE));
        aguardar(() -> "Agendado com sucesso!".equals(ShadowToast.getTextOfLatestToast()), 10);
        // Switching to the future-entries tab makes the returned list include the new entry.
        clicar(ver(R.id.agenda_imAgendaFutura));
        return ver(R.id.agenda_lvAgendaFutura);
    }

    /** Tomorrow picked in the date field's calendar. */
    void escolherAmanha() {
        clicar(ver(R.id.agenda_etDataCompromisso));
        // The cast relies on the date field opening a DatePickerDialog as the most recent dialog.
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar amanha = Calendar.getInstance();
        // Calendar.add rolls month and year over, so the last day of a month yields the first of
        // the next; updateDate takes the same zero-based month that Calendar.MONTH returns.
        amanha.add(Calendar.DATE, 1);
        data.updateDate(amanha.get(Calendar.YEAR), amanha.get(Calendar.MONTH), amanha.get(Calendar.DAY_OF_MONTH));
        clicar(data.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void novoCompromissoApareceNosProximos() throws Exception {
        abrirAgenda(R.id.agenda_imAddAgenda);
        escolherAmanha();
        ListView futuros = agendar("Contador");
        assertEquals("Contador", PromocoesTest.textos(futuros, R.id.listaAgenda_tvCompromisso).get(0));
        // Exactly one server row must carry the text, so a double submission also fails this
        // check.
        assertEquals(1, Banco.tabela("reservas").onde("compromisso", "Contador").size());
    }

    @Test
    public void reuniaoComConvidadoERecusaDeCelularCurto() throws Exception {
        abrirAgenda(R.id.agenda_imAddReuniao);
        clicar(ver(R.id.agenda_btAdicionarConvidado));
        AlertDialog convidado = dialogo();
        EditText celular = convidado.findViewById(R.id.agenda_etCelular);
        // A four-digit number is refused with a toast, and the dialog stays open so the number can
        // be corrected.
        celular.setText("2199");
        clicar(convidado.findViewById(R.id.agenda_btConfirmarConvidado));
        assertEquals("Celular inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(convidado.isShowing());
        celular.setText("21999998888");
        clicar(convidado.findViewById(R.id.agenda_btConfirmarConvidado));
        assertFalse(convidado.isShowing());
        // After the valid number is accepted, the guest list holds one row.
        assertEquals(1, ((ListView) ver(R.id.agenda_lvListaConvidados)).getAdapter().getCount());

        escolherAmanha();
        ListView futuros = agendar("Reunião de equipe");
        assertEquals("Reunião de equipe", PromocoesTest.textos(futuros, R.id.listaAgenda_tvCompromisso).get(0));
        int id = Banco.tabela("reservas").primeiro("compromisso", "Reunião de equipe").optInt("id_reserva");
        // The stored number gains 55 in front of the eleven typed digits, so 21999998888 is kept
        // as 5521999998888; the list's toString gives the bracketed form.
        assertEquals("[5521999998888]", Banco.tabela("convidados_reunioes").onde("id_reserva", id).stream().map(c -> c.optString("celular")).collect(Collectors.toList()).toString());
    }

    @Test
    public void compromissoSemTextoMostraOErroDoServidorEMantemOFormulario() throws Exception {
        abrirAgenda(R.id.agenda_imAddAgenda);
        ((EditText) ver(R.id.agenda_etCompromisso)).setText(" ");
        clicar(ver(R.id.agenda_btAddAgenda));
        clicar(dialogo().getButton(DialogInterface.BUTTON_POSITIVE));
        aguardar(() -> "Informe o compromisso.".equals(ShadowToast.getTextOfLatestToast()), 10);
        // On failure the add form stays visible and still holds the typed text.
        assertEquals(View.VISIBLE, ver(R.id.agenda_llAddAgenda).getVisibility());
        assertEquals(" ", ((EditText) ver(R.id.agenda_etCompromisso)).getText().toString());
    }

    /** Scrolling the upcoming entries: the reservation's row (2 seats) reused for an entry with none shows no count. */
    @Test
    public void linhaReaproveitadaDaAgendaNaoMostraVagasDeOutraEntrada() throws Exception {
        // Reservation 2 is cloned fifteen times, each clone differing only in the fields set here;
        // for example i=1 gives day 11 and i=15 gives day 25.
        for (int i = 1; i <= 15; i++)
            Banco.tabela("reservas").inserir(Banco.juntar(Banco.tabela("reservas").primeiro("id_reserva", 2), new JSONObject()
                    .put("id_reserva", 0).put("compromisso", "Tarefa " + i).put("data_reserva", "2099-07-" + (10 + i) + " 00:00:00")), "id_reserva");
        // Running the agenda sync directly stores the server rows locally before the screen opens,
        // so the list starts with 16 future entries.
        new SincronizacaoAutomaticaAgendas(RuntimeEnvironment.getApplication(), logar()).run();
        abrirLogado();
        clicar(ver(R.id.menuSolreRio_imAgenda));
        ListView futuros = ver(R.id.agenda_lvAgendaFutura);
        assertEquals(16, futuros.getCount());
        // The list scrolls 40 pixels per step for 30 steps. After each step every visible row's
        // seat text must match its own item: the number when above zero, empty otherwise. This
        // catches a recycled row that still shows another entry's count.
        for (int passo = 0; passo < 30; passo++) {
            for (int i = 0; i < futuros.getChildCount(); i++) {
                Agenda a = (Agenda) futuros.getItemAtPosition(futuros.getFirstVisiblePosition() + i);
                assertEquals(a.getVagas() > 0 ? "" + a.getVagas() : "", ((TextView) futuros.getChildAt(i).findViewById(R.id.listaAgenda_tvReservas)).getText().toString());
            }
            futuros.scrollListBy(40);
            // Idling lets the list lay out and recycle rows before the next round of checks.
            ocioso();
        }
        // Proves the scrolling moved past the first row, so row recycling was actually exercised.
        assertTrue(futuros.getFirstVisiblePosition() > 0);
    }

    /**
     * Keeps only alarms whose PendingIntent targets AlertaCompromissoReceiver, skipping alarms
     * with no operation and those aimed at other components.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> lembretes(ShadowAlarmManager alarmes) {
        List<ShadowAlarmManager.ScheduledAlarm> r = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarmes.getScheduledAlarms()) {
            if (a.operation != null && AlertaCompromissoReceiver.class.getName().equals(
                    shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) r.add(a);
        }
        return r;
    }

    @Test
    public void sincronizacaoDoLoginGuardaAAgendaEOLembreteNotifica() throws Exception {
        // The activity is built here rather than through abrirLogado, so the login's own sync is
        // what fills the agenda.
        main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) ver(R.id.login_etCelular)).setText(CELULAR);
        ((EditText) ver(R.id.login_etSenha)).setText(SENHA);
        clicar(ver(R.id.login_btEntrar));
        Usuario u = new Usuario();
        u.setIdUsuario(ID_USUARIO);
        AgendaDao dao = new AgendaDao(main);
        // Sync finishes asynchronously; the seed gives this user one future entry and one past
        // entry.
        aguardar(() -> dao.listarAgendasFuturas(u).size() == 1 && dao.listarAgendasPassadas(u).size() == 1, 20);

        ShadowAlarmManager alarmes = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // one reminder: the past entry gets none
        aguardar(() -> lembretes(alarmes).size() == 1, 5);
        ShadowAlarmManager.ScheduledAlarm alarme = lembretes(alarmes).get(0);
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear zeroes the seconds and milliseconds, so the expected time equals the trigger at
        // the entry's exact minute.
        c.set(2099, Calendar.JUNE, 20, 12, 30);
        assertEquals(c.getTimeInMillis(), alarme.getTriggerAtMs());

        // Firing delivers the alarm to the receiver, and idling the looper lets the notification
        // be posted.
        alarmes.fireAlarm(alarme);
        ocioso();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is polled by the fixed id the test expects, and its text joins the
        // place name and the time.
        aguardar(() -> shadowOf(nm).getNotification(3000001) != null, 5);
        assertEquals("Reserva em Restaurante Sabor Carioca às 12:30",
                shadowOf(shadowOf(nm).getNotification(3000001)).getContentText().toString());
    }
}
