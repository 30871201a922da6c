/*
 * Shows an establishment's header (image, name, score, reservation notice) and up to 16 day
 * buttons, starting today, for making a reservation. onCreateView binds the views and fills the
 * header from the Estabelecimento in the arguments. inicializar then builds the dates and labels
 * the buttons, hiding some of them according to getAceitarReservas. The datas list and listaLabels
 * share positions, and onClick turns a button id into that position. avancar then opens
 * EfetuarReservaEstabelecimentoFragment with the establishment and the chosen date.
 */
package br.com.solrerio.solrerio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.utils.AdMobsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiasDisponiveisReservaFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds 16 dates; position i is today shifted by i days and matches listaLabels at the same
     * position.
     */
    private List<Data> datas;
    private View v;
    private TextView tvNomeEmpresa;
    private TextView tvNota;
    private Estabelecimento estabelecimento;
    private RatingBar rtRatingBar;
    private ImageView imEmpresa;
    private ProgressBar pgProgress;
    private LayoutInflater inflater;
    /**
     * Filled in tvDia01 to tvDia16 order, so position i holds the button for date i.
     */
    private List<TextView> listaLabels;
    private TextView tvDia01;
    private TextView tvDia02;
    private TextView tvDia03;
    private TextView tvDia04;
    private TextView tvDia05;
    private TextView tvDia06;
    private TextView tvDia07;
    private TextView tvDia08;
    private TextView tvDia09;
    private TextView tvDia10;
    private TextView tvDia11;
    private TextView tvDia12;
    private TextView tvDia13;
    private TextView tvDia14;
    private TextView tvDia15;
    private TextView tvDia16;
    private TextView tvAviso;

    @Override
    public View onCreateView(LayoutInflater inflater,
	    ViewGroup container,
	    Bundle savedInstanceState) {

	this.inflater = inflater;

	// A view kept from an earlier onCreateView is detached from its old parent before a new one is
	// inflated.
	if (v != null) {
	    ViewGroup parent = (ViewGroup) v.getParent();
	    if (parent != null)
		parent.removeView(v);
	}

	v = inflater.inflate(R.layout.dias_disponiveis_reserva_fragment,
		null);
	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
		android.view.ViewGroup.LayoutParams.FILL_PARENT,
		android.view.ViewGroup.LayoutParams.FILL_PARENT);
	v.setLayoutParams(params);

	// Capturando o argumento do estabelecimento.
	Bundle arguments = this.getArguments();
	// estabelecimento is assigned only when this key is present; otherwise it stays as it was.
	if (arguments != null
		&& arguments
			.containsKey("00000002")) {
	    estabelecimento = (Estabelecimento) arguments
		    .getSerializable("00000002");
	}

	// Inicializando as componentes visuais.
	listaLabels = new ArrayList<TextView>();

	tvAviso = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvAviso);

	tvDia01 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia01);
	listaLabels.add(tvDia01);

	tvDia02 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia02);
	listaLabels.add(tvDia02);

	tvDia03 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia03);
	listaLabels.add(tvDia03);

	tvDia04 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia04);
	listaLabels.add(tvDia04);

	tvDia05 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia05);
	listaLabels.add(tvDia05);

	tvDia06 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia06);
	listaLabels.add(tvDia06);

	tvDia07 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia07);
	listaLabels.add(tvDia07);

	tvDia08 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia08);
	listaLabels.add(tvDia08);

	tvDia09 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia09);
	listaLabels.add(tvDia09);

	tvDia10 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia10);
	listaLabels.add(tvDia10);

	tvDia11 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia11);
	listaLabels.add(tvDia11);

	tvDia12 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia12);
	listaLabels.add(tvDia12);

	tvDia13 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia13);
	listaLabels.add(tvDia13);

	tvDia14 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia14);
	listaLabels.add(tvDia14);

	tvDia15 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia15);
	listaLabels.add(tvDia15);

	tvDia16 = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvDia16);
	listaLabels.add(tvDia16);

	imEmpresa = (ImageView) v
		.findViewById(R.id.diasDisponiveisReserva_image);
	pgProgress = (ProgressBar) v
		.findViewById(R.id.diasDisponiveisReserva_progress);

	rtRatingBar = (RatingBar) v
		.findViewById(R.id.diasDisponiveisReserva_rating);
	tvNomeEmpresa = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvNomeEmpresa);
	tvNota = (TextView) v
		.findViewById(R.id.diasDisponiveisReserva_tvNota);

	// Exibindo os dados do restaurante na tela
	try {
	    DownloadImagemUtil download = new DownloadImagemUtil(
		    getActivity());
	    download.download(getActivity(),
		    "http://servidor.example" + estabelecimento.getImg(),
		    imEmpresa, pgProgress);

	    tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
	    tvNota.setText("Nota: " + estabelecimento.getNotaGeral());
	    rtRatingBar.setEnabled(false);
	    // The score is halved for the stars; for example, a score of 8 shows 4 stars, while the
	    // text above still reads "Nota: 8".
	    rtRatingBar
		    .setRating(estabelecimento.getNotaGeral() / 2f);
	    // se houver mensagem, exibe a mensagem, senão limpa o texto
	    if (estabelecimento.getMensagemReserva() != null
		    && estabelecimento.getMensagemReserva().length() > 0) {
		tvAviso.setText(estabelecimento.getMensagemReserva());
	    } else {
		tvAviso.setText("");
	    }
	} catch (Exception e) {
	}

	// Runs after the header is filled, and reads estabelecimento again to decide which day buttons
	// remain.
	inicializar();

	// Adicionando a publicidade nesta aba
	AdMobsUtil.addAdView(getActivity(), v);

	return v;
    }

    private void inicializar() {
	// Gerando a lista de 16 datas a partir de hoje.
	datas = new ArrayList<Data>();
	// Position 0 keeps today's date unchanged. Each later position i has i added through somar on
	// DAY_OF_MONTH, so position 15 is fifteen days ahead.
	for (int i = 0; i < 16; i++) {
	    Data data = new Data();
	    if (i > 0) {
		data.somar(Calendar.DAY_OF_MONTH, i);
	    }
	    datas.add(data);
	}

	// Preenchendo os botões e adicionando os eventos.
	for (int i = 0; i < listaLabels.size(); i++) {
	    TextView tvDia = listaLabels.get(i);
	    tvDia.setOnClickListener(this);

	    // Capturando o nome do dia da semana e formatando.
	    String diaSemana = datas.get(i).getNomeDiaSemana();
	    tvDia.setText(diaSemana + "-"
		    + formatarDataParaBotaoReserva(datas.get(i)));
	    // The exact string "Dom" returned by getNomeDiaSemana marks that button with a red
	    // background.
	    if (diaSemana.equals("Dom")) {
		tvDia.setBackgroundColor(Color.RED);
	    }

	    // Verificando em quais dias o restaurante aceita reserva.
	    if (estabelecimento.getAceitarReservas() == 1 && i > 0) {
		tvDia.setVisibility(View.GONE);
	    } else if (estabelecimento.getAceitarReservas() == 2 && i != 1) {
		tvDia.setVisibility(View.GONE);
	    } else if (estabelecimento.getAceitarReservas() == 3 && i > 1) {
		tvDia.setVisibility(View.GONE);
	    }
	}
    }

    /**
     * Método usado para formatar as datas com o formato dos botões de reserva.
     */
    private String formatarDataParaBotaoReserva(Data data) {
	// The month comes from getNomeMes(true) and is lowercased before it is joined to the day
	// number.
	String mes = data.getNomeMes(true).toLowerCase();
	int dia = data.get(Calendar.DAY_OF_MONTH);

	// The day is not zero-padded. For example, day 5 of March gives "5/" followed by the
	// lower-case short month name.
	String strDia = "" + dia;

	return strDia + "/" + mes;
    }

    @Override
    public void onClick(View v) {
	// Maps each button id to its position in datas; for example, tvDia01 gives 0 and tvDia16 gives
	// 15.
	switch (v.getId()) {
	case R.id.diasDisponiveisReserva_tvDia01:
	    avancar(0);
	    break;

	case R.id.diasDisponiveisReserva_tvDia02:
	    avancar(1);
	    break;

	case R.id.diasDisponiveisReserva_tvDia03:
	    avancar(2);
	    break;

	case R.id.diasDisponiveisReserva_tvDia04:
	    avancar(3);
	    break;

	case R.id.diasDisponiveisReserva_tvDia05:
	    avancar(4);
	    break;

	case R.id.diasDisponiveisReserva_tvDia06:
	    avancar(5);
	    break;

	case R.id.diasDisponiveisReserva_tvDia07:
	    avancar(6);
	    break;

	case R.id.diasDisponiveisReserva_tvDia08:
	    avancar(7);
	    break;

	case R.id.diasDisponiveisReserva_tvDia09:
	    avancar(8);
	    break;

	case R.id.diasDisponiveisReserva_tvDia10:
	    avancar(9);
	    break;

	case R.id.diasDisponiveisReserva_tvDia11:
	    avancar(10);
	    break;

	case R.id.diasDisponiveisReserva_tvDia12:
	    avancar(11);
	    break;

	case R.id.diasDisponiveisReserva_tvDia13:
	    avancar(12);
	    break;

	case R.id.diasDisponiveisReserva_tvDia14:
	    avancar(13);
	    break;

	case R.id.diasDisponiveisReserva_tvDia15:
	    avancar(14);
	    break;

	case R.id.diasDisponiveisReserva_tvDia16:
	    avancar(15);
	    break;
	}
    }

    private void avancar(int pos) {
	// The new fragment replaces the content of flMainFrame. The back-stack entry lets the back
	// button return to this day list.
	FragmentTransaction ft = this.getActivity()
		.getSupportFragmentManager().beginTransaction();

	// Criando o fragment que vai permitir efetuar a reserva
	Fragment fragment = new EfetuarReservaEstabelecimentoFragment();
	Bundle arguments = new Bundle();
	arguments.putSerializable(
		"00000002",
		estabelecimento);
	// The date at the clicked position is passed to the next screen along with the establishment.
	arguments.putSerializable("00000015",
		datas.get(pos));
	fragment.setArguments(arguments);

	ft.replace(R.id.flMainFrame, fragment);
	ft.addToBackStack("dias_disponiveis_reservas");
	ft.commit();
    }

}
