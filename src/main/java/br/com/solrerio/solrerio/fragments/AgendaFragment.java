/*
 * Shows the user's agenda as two lists, upcoming and past, plus a form for booking either a plain
 * appointment or a meeting with invited phone numbers. setModoView switches between these four
 * views by toggling visibility. carregarAgendas loads the entries from AgendaDao on every resume
 * and again when closeProgress is called with true. The add icons set tipoCadastro, which the
 * schedule button reads to pick salvarCompromisso or salvarReuniao. Both ask for confirmation,
 * show a progress dialog, build an Agenda from the form fields and pass it with this fragment to
 * ControllerAgendas.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaAgendasAdapter;
import br.com.solrerio.solrerio.adapters.ListaConvidadosAgendaAdapter;
import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerAgendas;
import br.com.solrerio.solrerio.dao.AgendaDao;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.PhoneMask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AgendaFragment extends Fragment {

    /**
     * View modes accepted by setModoView; any other value changes no visibility but still resets
     * the form.
     */
    private static final int VISAO_AGENDA_FUTURA = 0;
    private static final int VISAO_AGENDA_PASSADA = 1;
    private static final int VISAO_AGENDAR_COMPROMISSO = 2;
    private static final int VISAO_AGENDAR_REUNIAO = 3;

    /**
     * Header whose text setModoView replaces to name the current mode.
     */
    private TextView tvTitulo;

    /**
     * Filled by carregarAgendas and replaced on each reload, not merged.
     */
    private List<Agenda> listaAgendaFutura;
    private List<Agenda> listaAgendaPassada;

    /**
     * Only one of the two agenda lists is visible at a time; lvConvidados is shown only in meeting
     * mode.
     */
    private ListView lvAgendaFutura;
    private ListView lvAgendaPassada;
    private ListView lvConvidados;

    private ImageView imAddAgenda;
    private ImageView imAddReuniao;
    private ImageView imAgendaFutura;
    private ImageView imAgendaPassada;

    /**
     * Container for the booking form, hidden in both list modes.
     */
    private LinearLayout llAddAgenda;

    private Button btAdicionarConvidado;
    private Button btAgendar;

    /**
     * The date and time fields hold text as dd/MM/yyyy and HH:mm, the two halves that the save
     * methods join into one timestamp.
     */
    private EditText etDataCompromisso;
    private EditText etHoraCompromisso;
    private EditText etCompromisso;

    /**
     * Created in either save flow's confirm handler and dismissed only by closeProgress.
     */
    private ProgressDialog progressReserva;

    /**
     * Held in fields so that button handlers created before the dialog exists can dismiss it once
     * it is shown; each save flow overwrites dialogConfirmarReserva with its own dialog.
     */
    private AlertDialog dialogAdicionarConvidado;
    private AlertDialog dialogConfirmarReserva;
    /**
     * Ids that showDialog passes to onCreateDialog to choose the picker.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;

    /**
     * Read from the intent extras; if absent it stays null, and the save methods then throw inside
     * their try blocks when reading its id.
     */
    private Usuario usuario;

    /**
     * Phone numbers added in meeting mode; cleared by setModoView on every mode change.
     */
    private List<String> listaConvidados;

    /**
     * Set to "a" by the appointment icon and "r" by the meeting icon; the schedule button treats
     * any value other than "a" as a meeting.
     */
    private String tipoCadastro = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view gets fill-parent layout params by hand, since it is inflated without a
        // parent.
        View v = inflater.inflate(R.layout.agenda_fragment, null);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(layout);

        // The user comes from the host activity's intent under a fixed key, not from fragment
        // arguments.
        Bundle b = getActivity().getIntent().getExtras();
        if(b != null && b.containsKey("00000003"))
            usuario = (Usuario) b.getSerializable("00000003");

        tvTitulo = (TextView) v.findViewById(R.id.agenda_tvTitulo);

        imAddAgenda = (ImageView) v.findViewById(R.id.agenda_imAddAgenda);
        imAddReuniao = (ImageView) v.findViewById(R.id.agenda_imAddReuniao);
        imAgendaFutura = (ImageView) v.findViewById(R.id.agenda_imAgendaFutura);
        imAgendaPassada = (ImageView) v.findViewById(R.id.agenda_imAgendaPassada);

        llAddAgenda = (LinearLayout) v.findViewById(R.id.agenda_llAddAgenda);

        lvAgendaFutura = (ListView) v.findViewById(R.id.agenda_lvAgendaFutura);
        lvAgendaPassada = (ListView) v.findViewById(R.id.agenda_lvAgendaPassada);
        lvConvidados = (ListView) v.findViewById(R.id.agenda_lvListaConvidados);

        btAdicionarConvidado = (Button) v.findViewById(R.id.agenda_btAdicionarConvidado);
        btAgendar = (Button) v.findViewById(R.id.agenda_btAddAgenda);

        etDataCompromisso = (EditText) v.findViewById(R.id.agenda_etDataCompromisso);
        etHoraCompromisso = (EditText) v.findViewById(R.id.agenda_etHoraCompromisso);
        etCompromisso = (EditText) v.findViewById(R.id.agenda_etCompromisso);

        // Non-focusable so a tap opens the picker dialog instead of the keyboard.
        etDataCompromisso.setFocusable(false);
        etHoraCompromisso.setFocusable(false);

        etDataCompromisso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        etHoraCompromisso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });
        btAdicionarConvidado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdicionarConvidado();
            }
        });

        // Each add icon records the booking type before switching mode, so the schedule button
        // later knows which save flow to run.
        imAddAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoCadastro = "a";
                setModoView(VISAO_AGENDAR_COMPROMISSO);
            }
        });

        imAddReuniao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoCadastro = "r";
                setModoView(VISAO_AGENDAR_REUNIAO);
            }
        });

        imAgendaFutura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModoView(VISAO_AGENDA_FUTURA);
            }
        });

        imAgendaPassada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModoView(VISAO_AGENDA_PASSADA);
            }
        });

        btAgendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipoCadastro.equals("a"))
                    salvarCompromisso();
                else
                    salvarReuniao();
            }
        });

        // Must exist before setModoView runs below, because setModoView reads its size.
        listaConvidados = new ArrayList<String>();

        // Fills the form with the current date and time; this needs the EditTexts bound above.
        setCurrentDateTime();
        setModoView(VISAO_AGENDA_FUTURA);

        return v;
    }

    //Sobrescrito
    @Override
    public void onResume() {
        // Lists are reloaded on every resume, so entries saved elsewhere appear on return; the
        // title call requires the host activity to be Main.
        carregarAgendas();
        ((Main) getActivity()).setCustomTitle("Agenda");
        super.onResume();
    }

    /**
     * Any failure, including one from the DAO, is only printed, leaving both lists and their
     * adapters as they were.
     */
    private void carregarAgendas() {
        try{
            AgendaDao agendaDao = new AgendaDao(getActivity());
            listaAgendaFutura = agendaDao.listarAgendasFuturas(usuario);
            listaAgendaPassada = agendaDao.listarAgendasPassadas(usuario);

            setAdapter(listaAgendaFutura, lvAgendaFutura);
            setAdapter(listaAgendaPassada, lvAgendaPassada);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A new adapter is built on every call rather than updating the existing one.
     */
    public void setAdapter(List<Agenda> lista, ListView lv){
        lv.setAdapter(new ListaAgendasAdapter(lista, getActivity()));
    }

    /**
     * Mirrors the activity-style dialog API: the dialog is built fresh per call and shown only if
     * onCreateDialog recognised the id.
     */
    private void showDialog(int id) {
        Dialog dialog = onCreateDialog(id);

        if(dialog != null)
            dialog.show();
    }

    /**
     * Writes the current date and time into the form fields, zero-padding each part to two digits;
     * Calendar months start at 0, hence mes + 1. Example: month index 8, hour 9, minute 7 give
     * "09" for the month and "09:07".
     */
    private void setCurrentDateTime(){

        final Calendar calendario = Calendar.getInstance();

        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);

        int hora = calendario.get(Calendar.HOUR_OF_DAY);
        int min = calendario.get(Calendar.MINUTE);

        String data = new StringBuilder().append(dia >= 10 ? String.valueOf(dia) : "0" + String.valueOf(dia))
                .append("/").append((mes + 1)>= 10 ? String.valueOf((mes + 1)) : "0" + String.valueOf((mes + 1)))
                .append("/").append(String.valueOf(ano)).toString();
        String sHora = new StringBuilder().append(hora >= 10 ? String.valueOf(hora) : "0" + String.valueOf(hora))
                .append(":").append(min >= 10 ? String.valueOf(min) : "0" + String.valueOf(min)).toString();

        etDataCompromisso.setText(data);
        etHoraCompromisso.setText(sHora);

    }

    /**
     * Both pickers open on the current moment, not on what the fields already hold; the time
     * picker uses 24-hour mode.
     */
    protected Dialog onCreateDialog(int id) {

        final Calendar calendario = Calendar.getInstance();

        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);

        int hora = calendario.get(Calendar.HOUR_OF_DAY);
        int min = calendario.get(Calendar.MINUTE);

        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(getActivity(), mDateSetListener, ano, mes, dia);
            case TIME_DIALOG_ID:
                return new TimePickerDialog(getActivity(), mTimeSetListener, hora, min, true);
        }
        // Unknown ids yield null, which showDialog ignores.
        return null;
    }

    /**
     * Rebuilds the date text in the same dd/MM/yyyy padded form as setCurrentDateTime, again
     * adding 1 to the zero-based month.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            String data = new StringBuilder().append(dayOfMonth >= 10 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth))
                    .append("/").append((monthOfYear + 1)>= 10 ? String.valueOf((monthOfYear + 1)) : "0" + String.valueOf((monthOfYear + 1)))
                    .append("/").append(String.valueOf(year)).toString();

            etDataCompromisso.setText(data);
        }
    };

    /**
     * Pads hour and minute to two digits, e.g. 14 and 5 become "14:05", matching the HH:mm part of
     * the save pattern.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            String sHora = new StringBuilder().append(hourOfDay >= 10 ? String.valueOf(hourOfDay) : "0" + String.valueOf(hourOfDay))
                    .append(":").append(minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute)).toString();

            etHoraCompromisso.setText(sHora);
        }
    };

    /**
     * Builds a new dialog on each call; the field is reassigned before show, so the confirm
     * handler dismisses this instance.
     */
    private void dialogAdicionarConvidado(){

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_adicionar_convidado, null);
        b.setView(v);

        final EditText etCelular = (EditText) v.findViewById(R.id.agenda_etCelular);
        // The phone field gets an input mask, so its text length counts whatever characters the
        // mask inserts.
        PhoneMask.mask(etCelular);

        Button btAdicionar = (Button) v.findViewById(R.id.agenda_btConfirmarConvidado);
        btAdicionar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try{
                    String celular = etCelular.getText().toString();
                    // Numbers shorter than 10 characters throw, and the catch shows the message as
                    // a toast and keeps the dialog open.
                    if(celular.length() < 10)
                        throw new Exception("Celular inv\u00e1lido");

                    addConvidado(celular);

                    // Dismissed only after the number is stored, so a failure leaves the user in
                    // the dialog to correct it.
                    dialogAdicionarConvidado.dismiss();

                }catch(Exception e){
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }

            }
        });

        dialogAdicionarConvidado = b.create();
        dialogAdicionarConvidado.show();
    }

    /**
     * Duplicates are not checked. The list view gets a new adapter each time, and that adapter
     * also receives the list view.
     */
    private void addConvidado(String convidado){
        listaConvidados.add(convidado);
        lvConvidados.setAdapter(new ListaConvidadosAgendaAdapter(listaConvidados, getActivity(), lvConvidados));
    }

    private void setModoView(int tipo){

        switch(tipo){

            case VISAO_AGENDA_FUTURA:
                tvTitulo.setText(getResources().getString(R.string.agenda_tvAgenda));
                lvAgendaFutura.setVisibility(View.VISIBLE);
                lvAgendaPassada.setVisibility(View.GONE);
                llAddAgenda.setVisibility(View.GONE);
                break;
            case VISAO_AGENDA_PASSADA:
                tvTitulo.setText(getResources().getString(R.string.agenda_tvAgendaPassada));
                lvAgendaFutura.setVisibility(View.GONE);
                lvAgendaPassada.setVisibility(View.VISIBLE);
                llAddAgenda.setVisibility(View.GONE);
                break;
            case VISAO_AGENDAR_COMPROMISSO:
                tvTitulo.setText(getResources().getString(R.string.agenda_tvAgendar));
                lvAgendaFutura.setVisibility(View.GONE);
                lvAgendaPassada.setVisibility(View.GONE);
                llAddAgenda.setVisibility(View.VISIBLE);
                btAdicionarConvidado.setVisibility(View.GONE);
                lvConvidados.setVisibility(View.GONE);
                break;
            case VISAO_AGENDAR_REUNIAO:
                tvTitulo.setText(getResources().getString(R.string.agenda_tvAgendarReuniao));
                lvAgendaFutura.setVisibility(View.GONE);
                lvAgendaPassada.setVisibility(View.GONE);
                llAddAgenda.setVisibility(View.VISIBLE);
                btAdicionarConvidado.setVisibility(View.VISIBLE);
                lvConvidados.setVisibility(View.VISIBLE);
                break;

        }

        // A non-empty list implies addConvidado ran and installed a ListaConvidadosAgendaAdapter,
        // which makes the cast hold; an empty list skips it, because the view may have no adapter
        // yet.
        if(listaConvidados.size() > 0){
            listaConvidados.clear();
            ((ListaConvidadosAgendaAdapter)lvConvidados.getAdapter()).notifyDataSetChanged();
        }

        // Every mode change resets the description and the date and time fields, so switching
        // views discards a half-filled form.
        etCompromisso.setText("");
        setCurrentDateTime();

    }

    /**
     * Confirmation flow for a meeting: cancel just closes the dialog, while confirm builds the
     * entry and sends it together with the guest list.
     */
    public void salvarReuniao(){

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getResources().getString(R.string.agenda_tvDialogTitleReuniao));
        b.setMessage(getResources().getString(R.string.agenda_tvDialogMensagemReuniao));
        b.setNegativeButton(getResources().getString(R.string.agenda_btDialogCancelar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogConfirmarReserva.dismiss();
            }
        });
        b.setPositiveButton(getResources().getString(R.string.agenda_btDialogConfirmar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try{
                    dialog.dismiss();

                    // Progress is shown before the entry is built, so any exception below must
                    // close it in the catch.
                    progressReserva = ProgressDialog.show(getActivity(), getResources().getString(R.string.agenda_tvDialogTitleReuniao),
                            getResources().getString(R.string.agenda_tvProgressDialog));

                    ControllerAgendas c = new ControllerAgendas();
                    Agenda a = new Agenda();
                    a.setCompromisso(etCompromisso.getText().toString());
                    // Joins the two fields and appends seconds so the text matches dd/MM/yyyy
                    // HH:mm:ss; e.g. a time of "09:07" becomes "09:07:00".
                    a.setDataReserva(new Data(etDataCompromisso.getText().toString() +" "+ etHoraCompromisso.getText().toString() + ":00", "dd/MM/yyyy HH:mm:ss"));
                    a.setHorario(etHoraCompromisso.getText().toString());
                    a.setIdUsuario(usuario.getIdUsuario());
                    // Both save paths mark the entry as not a reservation and call the same
                    // controller method; only the meeting sends its guests.
                    a.setIsReserva(0);
                    a.setConvidados(listaConvidados);

                    // The fragment itself is passed along with the entry.
                    c.salvarCompromisso(a, AgendaFragment.this);

                }catch(Exception e){
                    // Called with false so the form keeps its contents for another try after the
                    // error toast.
                    closeProgress(false);
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }

            }
        });

        dialogConfirmarReserva = b.create();
        dialogConfirmarReserva.show();

    }

    /**
     * Same confirmation flow as salvarReuniao, except the dialog titles differ and no guest list
     * is attached.
     */
    public void salvarCompromisso(){

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getResources().getString(R.string.agenda_tvDialogTitleCompromisso));
        b.setMessage(getResources().getString(R.string.agenda_tvDialogMensagemCompromisso));
        b.setNegativeButton(getResources().getString(R.string.agenda_btDialogCancelar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogConfirmarReserva.dismiss();
            }
        });
        b.setPositiveButton(getResources().getString(R.string.agenda_btDialogConfirmar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try{
                    dialog.dismiss();

                    progressReserva = ProgressDialog.show(getActivity(), getResources().getString(R.string.agenda_tvDialogTitleCompromisso),
                            getResources().getString(R.string.agenda_tvProgressDialog));

                    ControllerAgendas c = new ControllerAgendas();
                    Agenda a = new Agenda();
                    a.setCompromisso(etCompromisso.getText().toString());
                    a.setDataReserva(new Data(etDataCompromisso.getText().toString() +" "+ etHoraCompromisso.getText().toString() + ":00", "dd/MM/yyyy HH:mm:ss"));
                    a.setHorario(etHoraCompromisso.getText().toString());
                    a.setIdUsuario(usuario.getIdUsuario());
                    // The time is stored twice: once inside the full timestamp and once as the raw
                    // HH:mm text.
                    a.setIsReserva(0);

                    c.salvarCompromisso(a, AgendaFragment.this);

                }catch(Exception e){
                    closeProgress(false);
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }

            }
        });

        dialogConfirmarReserva = b.create();
        dialogConfirmarReserva.show();

    }

    /**
     * Dismisses the progress dialog if it is showing. Passing true also clears the form and
     * reloads both lists, so new entries appear; the error paths here pass false.
     */
    public void closeProgress(boolean clear){
        if(progressReserva != null && progressReserva.isShowing())
            progressReserva.dismiss();

        if(clear){
            etCompromisso.setText("");
            setCurrentDateTime();

            carregarAgendas();
        }
    }

}
