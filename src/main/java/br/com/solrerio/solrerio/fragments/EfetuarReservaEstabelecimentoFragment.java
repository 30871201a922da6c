/*
 * Drives booking at one establishment on a chosen date. It shows the establishment header, then
 * the establishment's employees, then that employee's free hours, then a product picker. Finally
 * it builds an Agenda and hands it, with the picked products, to ControllerAgendas.salvarReserva.
 * One ListView, lvListaHoras, is reused for each stage: setlistaFuncionarios fills it with
 * employee names under its own click handler, and setHorariosDisponiveis later swaps in hour rows
 * and restores this fragment as the handler. Each controller request receives this fragment and
 * opens dialogProgress, which setlistaFuncionarios, setHorarios, setListaProdutos and
 * closeProgress dismiss.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.ListHorasDisponiveisAdapter;
import br.com.solrerio.solrerio.adapters.ListaSelecaoProdutosAdapter;
import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.EstabelecimentoReservaFuncionario;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerAgendas;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.interfaces.ISocialBarFragment;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.utils.AdMobsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EfetuarReservaEstabelecimentoFragment extends Fragment implements AdapterView.OnItemClickListener, ISocialBarFragment, IReceberListaProdutos {

	// variaveis para download imagem
	private ImageView imEmpresa;
	private ProgressBar pgProgress;
	private RatingBar rtRatingBar;
	private TextView tvNomeEmpresa, tvNota;
	/**
	 * Kept so dialogs and adapter rows can inflate views after onCreateView has returned.
	 */
	private LayoutInflater inflater = null;

	/**
	 * Root view, kept in a field across onCreateView calls.
	 */
	private View v;
	private ListView lvListaHoras;
	private ProgressDialog dialogProgress;
	private Estabelecimento estabelecimento;
	private Agenda reserva;
	private ArrayList<String> lstFuncionariosString;
	private AlertDialog dialogAdicionarProdutos, dialogAcoesMenuListaProdutos;
	private Button btAddReserva;
	/**
	 * The "hora" value of the tapped hour row, set in onItemClick and copied into the Agenda by
	 * agendarReserva.
	 */
	private String horaReserva;
	/**
	 * Hours per weekday as passed to setHorarios. Each map carries a "hora" string whose part
	 * before the first ':' is the hour, and setHorariosDisponiveis and getNextDay add a "data"
	 * entry in place, so these maps are mutated.
	 */
	private List<Map<String, Object>> listaDomingo, listaSegunda, listaTerca, listaQuarta, listaQuinta, listaSexta,
			listaSabado;
	private Usuario usuario;
	private List<Produto> produtosEstabelecimento;
	/**
	 * Set when the product dialog is confirmed and sent along with the reservation.
	 */
	private List<Map<String, Object>> produtosSelecionados;
	private List<EstabelecimentoReservaFuncionario> funcionariosEstabelecimento;
	/**
	 * Name of the employee tapped in the name list, stored on the Agenda.
	 */
	private String nomeFuncionario;
	/**
	 * Starts as the date from the arguments and is overwritten in onItemClick with the tapped
	 * row's "data", which can be the following day.
	 */
	private Data dataReserva;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// A view left from an earlier onCreateView call is detached from its parent; a fresh view
		// is inflated regardless.
		if (v != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null)
				parent.removeView(v);
		}
		v = inflater.inflate(R.layout.efetuar_reserva_fragment, null);
		// Inflating with a null root drops the layout's own root parameters, so full-size
		// parameters are set by hand.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);

		// recupera dados passados ao fragment
		Bundle b = getArguments();
		// Arguments supply the establishment and the reservation date; the user comes from the
		// hosting activity's intent extras instead.
		if (b != null) {
			if (b.containsKey("00000002")) {
				estabelecimento = (Estabelecimento) b.getSerializable("00000002");
				System.out.println("Id Estabelecimento = " + estabelecimento.getIdEstabelecimento());
			}
			if (b.containsKey("00000015")) {
				dataReserva = (Data) b.getSerializable("00000015");
			}
		}

		if (getActivity().getIntent().getExtras() != null)
			if (getActivity().getIntent().getExtras().containsKey("00000003"))
				usuario = (Usuario) getActivity().getIntent().getExtras().getSerializable("00000003");

		// componentes para download de imagem / foto da empresa
		imEmpresa = (ImageView) v.findViewById(R.id.horasDisponiveisReserva_image);
		pgProgress = (ProgressBar) v.findViewById(R.id.horasDisponiveisReserva_progress);
		rtRatingBar = (RatingBar) v.findViewById(R.id.horasDisponiveisReserva_rating);
		tvNomeEmpresa = (TextView) v.findViewById(R.id.horasDisponiveisReserva_tvNomeEmpresa);
		tvNota = (TextView) v.findViewById(R.id.horasDisponiveisReserva_tvNota);

		lvListaHoras = (ListView) v.findViewById(R.id.horasDisponiveisReserva_lvLista);
		lvListaHoras.setOnItemClickListener(this);

		// Any failure while filling the header is swallowed, leaving it partly filled rather than
		// aborting the view.
		try {
			// download da imagem da empresa
			DownloadImagemUtil downloader = new DownloadImagemUtil(getActivity());
			downloader.download(getActivity(), "http://servidor.example" + estabelecimento.getImg(), imEmpresa, pgProgress);
			tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
			tvNota.setText("Nota: " + estabelecimento.getNotaGeral());
			rtRatingBar.setEnabled(false);
			// Shows half the overall score, e.g. a score of 8 sets 4.0 on the bar; disabling it
			// keeps the user from changing it.
			rtRatingBar.setRating(estabelecimento.getNotaGeral() / 2f);
		} catch (Exception e) {
		}


		// Read outside the try, so the arguments must carry an establishment; the ad view is added
		// only when the flag equals 1.
		if (estabelecimento.getIs_propaganda() == 1) {
			AdMobsUtil.addAdView(getActivity(), v);
		}

		return v;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so each return to this fragment reloads the employees and resets
		// the list to names.
		ControllerAgendas c = new ControllerAgendas();
		dialogProgress = ProgressDialog.show(getActivity(), "Carregando dados",
				"Por favor aguarde, estamos carregando a agenda do estabelecimento...");
		c.getFuncionariosEstabelecimento(estabelecimento, this);
		super.onResume();
	}

	/**
	 * Builds the reservation from state gathered earlier: dataReserva and horaReserva from the
	 * tapped hour row, nomeFuncionario from the employee tap, usuario from the intent. Any
	 * exception, e.g. from a null usuario, is printed and shown as a toast instead of propagating.
	 */
	private void agendarReserva() {
		try {

			// recupera dados para jogar no obj Reserva
			Agenda agenda = new Agenda();
			agenda.setDataReserva(dataReserva);
			agenda.setEstabelecimento(estabelecimento.getEstabelecimento());
			agenda.setIdEstabelecimento(estabelecimento.getIdEstabelecimento());
			agenda.setHorario(horaReserva);
			agenda.setIdUsuario(usuario.getIdUsuario());
			agenda.setIsReserva(1);
			agenda.setNomeFuncionario(nomeFuncionario);
			agenda.setVagas(1);// sempre 1
			// salvar reserva
			dialogProgress = ProgressDialog.show(getActivity(), "Efetuar reserva.",
					"Por favor aguarde, Enviando solicitação ao servidor...");
			ControllerAgendas c = new ControllerAgendas();
			// Nothing here dismisses the progress dialog just opened; closeProgress is the public
			// way to close it and the product dialog.
			c.salvarReserva(agenda, produtosSelecionados, this);

		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	/**
	 * The flags act independently. close dismisses dialogProgress when it exists.
	 * closeDialogProdutos dismisses the product dialog, which must already have been created by
	 * showDialogAddProdutos.
	 */
	public void closeProgress(boolean close, boolean closeDialogProdutos) {
		if (close)
			if (dialogProgress != null)
				dialogProgress.dismiss();
		if (closeDialogProdutos)
			dialogAdicionarProdutos.dismiss();
	}

	/**
	 * Maps a Calendar day constant (SUNDAY through SATURDAY) to the list stored by setHorarios;
	 * any other value, or a day stored as null, yields null.
	 */
	private List<Map<String, Object>> getListaDoDia(int diaSemana) {
		List<Map<String, Object>> lista = null;
		switch (diaSemana) {
		case Calendar.SUNDAY:
			lista = listaDomingo;
			break;
		case Calendar.MONDAY:
			lista = listaSegunda;
			break;
		case Calendar.TUESDAY:
			lista = listaTerca;
			break;
		case Calendar.WEDNESDAY:
			lista = listaQuarta;
			break;
		case Calendar.THURSDAY:
			lista = listaQuinta;
			break;
		case Calendar.FRIDAY:
			lista = listaSexta;
			break;
		case Calendar.SATURDAY:
			lista = listaSabado;
			break;
		}
		return lista;
	}

	/**
	 * Builds the hour rows for the given weekday and tags each with dataReserva; when the
	 * reservation date is today, only hours still ahead are kept.
	 */
	private void setHorariosDisponiveis(int diaSemana) {
		List<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listaHorarios = getListaDoDia(diaSemana);

		Data atual = new Data(new Date());
		boolean add = true;
		boolean diaAtual = false;
		if (listaHorarios != null)
			for (Map<String, Object> item : listaHorarios) {

				add = true;
				// Comparing dd/MM/yyyy text ignores the time of day.
				if (atual.formatar("dd/MM/yyyy").equals(dataReserva.formatar("dd/MM/yyyy"))) {
					diaAtual = true;
					// verifica se ainda pode fazer reserva
					int iHora = Integer.valueOf(((String) item.get("hora")).split(":")[0]);
					Calendar c = Calendar.getInstance();
					c.setTime(new Date());
					if (c.get(Calendar.HOUR_OF_DAY) >= iHora)
						add = false;
				}

				// Put even on dropped rows, since each map is shared with the stored weekday list.
				item.put("data", dataReserva);
				if (add)
					lista.add(item);
			}

		// diaAtual only turns true after a row was seen, so listaHorarios is non-null here. When
		// today's list has 23 or more slots, the next day's slots are appended after today's
		// remaining ones.
		if (diaAtual && listaHorarios.size() >= 23) { // estabelecimento funciona
														// 24h
			getNextDay(lista);
		}

		lvListaHoras.setAdapter(new ListHorasDisponiveisAdapter(lista, this));
		// Restores this fragment as the click handler in place of the employee handler, so
		// onItemClick can cast the adapter to ListHorasDisponiveisAdapter.
		lvListaHoras.setOnItemClickListener(this);
	}

	/**
	 * Uses the device's tomorrow rather than dataReserva plus one; the two agree because this is
	 * only called when dataReserva is today. All of tomorrow's slots are appended unfiltered and
	 * tagged with tomorrow's date, which onItemClick later copies into dataReserva.
	 */
	private void getNextDay(List<Map<String, Object>> lista) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		Data data = new Data(c.getTime());
		List<Map<String, Object>> listaHorarios = getListaDoDia(c.get(Calendar.DAY_OF_WEEK));
		if (listaHorarios != null)
			for (Map<String, Object> map : listaHorarios) {
				map.put("data", data);
				lista.add(map);
			}
	}

	/**
	 * Shows the product picker over produtosEstabelecimento; an empty or null list hides the
	 * ListView and shows the no-products text. Confirming copies the adapter's selection into
	 * produtosSelecionados and calls agendarReserva without dismissing this dialog.
	 */
	private void showDialogAddProdutos() {
		try {
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

			// This local v shadows the fragment's root view field; it only holds the dialog
			// content.
			View v = inflater.inflate(R.layout.dialog_reservar_produtos, null);

			final ListView lvListaProdutos = (ListView) v.findViewById(R.id.dialogReservarProdutos_lvListaProdutos);
			final Button btSalvarReservaProdutos = (Button) v.findViewById(R.id.dialogReservarProdutos_btConfirmar);
			final Button btCancelarReservaProdutos = (Button) v.findViewById(R.id.dialogReservarProdutos_btCancelar);

			final EditText etFiltro = (EditText) v.findViewById(R.id.filtro_etFiltro);
			final ImageView imFiltrar = (ImageView) v.findViewById(R.id.filtro_imfiltrar);

			final TextView tvNaoTemProdutos = (TextView) v.findViewById(R.id.dialogReservarProdutos_lvNaoTemProdutos);

			lvListaProdutos.setAdapter(new ListaSelecaoProdutosAdapter(produtosEstabelecimento, getActivity()));

			if (produtosEstabelecimento != null && produtosEstabelecimento.size() > 0) {
				lvListaProdutos.setVisibility(View.VISIBLE);
				tvNaoTemProdutos.setVisibility(View.GONE);
			} else {
				lvListaProdutos.setVisibility(View.GONE);
				tvNaoTemProdutos.setVisibility(View.VISIBLE);
			}

			etFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Filtering runs on Enter or Done.
					if ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter())
								.filtrar(etFiltro.getText().toString());
					}
					// Returning false leaves the action unconsumed, so the editor's default
					// handling still runs.
					return false;
				}
			});

			// The icon applies the same filter as the keyboard action.
			imFiltrar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter()).filtrar(etFiltro.getText().toString());
				}
			});

			// A tap passes the row position to the adapter's addQtd.
			lvListaProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter()).addQtd(position);
				}
			});

			lvListaProdutos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					showDialogAcoesMenuListaProdutos(position, lvListaProdutos);
					// Returning true consumes the long press, so no tap is delivered for it as
					// well.
					return true;
				}
			});

			btCancelarReservaProdutos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Cancel only closes the dialog; produtosSelecionados keeps whatever it held
					// before.
					dialogAdicionarProdutos.dismiss();
				}
			});

			btSalvarReservaProdutos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					produtosSelecionados = ((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter())
							.getProdutosSelecionados();
					agendarReserva();
				}
			});

			b.setView(v);
			dialogAdicionarProdutos = b.create();
			dialogAdicionarProdutos.show();

		} catch (Exception e) {
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	/**
	 * Opens a per-row action dialog for the product picker: clear this row, clear all rows, or set
	 * a typed quantity. Each action works on the adapter of the list passed in. The dialog closes
	 * only if the adapter call succeeds; otherwise the error is toasted and the dialog stays open.
	 */
	private void showDialogAcoesMenuListaProdutos(final int position, final ListView lvListaProdutos) {
		try {
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

			View v = inflater.inflate(R.layout.dialog_edicao_item_selecao_produto, null);

			LinearLayout llLimparSelecao = (LinearLayout) v
					.findViewById(R.id.dialogAcoesMenuSelecaoItem_llLimparSelecao);
			LinearLayout llLimparTodos = (LinearLayout) v
					.findViewById(R.id.dialogAcoesMenuSelecaoItem_llLimparTodos);
			final EditText etQuantidade = (EditText) v
					.findViewById(R.id.dialogAcoesMenuSelecaoItem_etQuantidade);
			Button btOK = (Button) v.findViewById(R.id.dialogAcoesMenuSelecaoItem_btOK);

			llLimparSelecao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					try {

						((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter()).setQtd(position, 0);
						dialogAcoesMenuListaProdutos.dismiss();

					} catch (Exception e) {
						MessageUtil.showToast(e.getMessage(), getActivity());
					}
				}
			});

			llLimparTodos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {

						((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter()).clearQtdAllItens();
						dialogAcoesMenuListaProdutos.dismiss();

					} catch (Exception e) {
						MessageUtil.showToast(e.getMessage(), getActivity());
					}
				}
			});

			btOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int qtd = 0;
					try {

						// Empty or non-numeric input, e.g. "abc", leaves qtd at 0, so OK then acts
						// like clearing the row.
						qtd = Integer.parseInt(etQuantidade.getText().toString());

					} catch (Exception e) {
					}

					try {
						((ListaSelecaoProdutosAdapter) lvListaProdutos.getAdapter()).setQtd(position, qtd);
						dialogAcoesMenuListaProdutos.dismiss();
					} catch (Exception e) {
						MessageUtil.showToast(e.getMessage(), getActivity());
					}
				}
			});

			b.setView(v);
			dialogAcoesMenuListaProdutos = b.create();
			dialogAcoesMenuListaProdutos.show();

		} catch (Exception e) {
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	/**
	 * Stores one hour list per weekday, closes the loading dialog and renders the reservation
	 * date's weekday. getDiaSemana's value is matched against Calendar.SUNDAY to SATURDAY in
	 * getListaDoDia, so any other value shows an empty list.
	 */
	public void setHorarios(List<Map<String, Object>> listaDomingo, List<Map<String, Object>> listaSegunda,
			List<Map<String, Object>> listaTerca, List<Map<String, Object>> listaQuarta,
			List<Map<String, Object>> listaQuinta, List<Map<String, Object>> listaSexta,
			List<Map<String, Object>> listaSabado) {

		this.listaDomingo = listaDomingo;
		this.listaSegunda = listaSegunda;
		this.listaTerca = listaTerca;
		this.listaQuarta = listaQuarta;
		this.listaQuinta = listaQuinta;
		this.listaSexta = listaSexta;
		this.listaSabado = listaSabado;

		if (dialogProgress != null)
			dialogProgress.dismiss();

		setHorariosDisponiveis(dataReserva.getDiaSemana());
	}

	/**
	 * Its constructor ignores its arguments; getView reads the outer funcionariosEstabelecimento
	 * and inflater, reuses the product-row layout and fills only the name text.
	 */
	private class ListaSelecaoFuncionario implements ListAdapter {
		public ListaSelecaoFuncionario(List<EstabelecimentoReservaFuncionario> funcionariosEstabelecimento,
				FragmentActivity activity) {

		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (funcionariosEstabelecimento != null) {
				ViewHolder holder = null;
				// New rows inflate and cache their child views in a ViewHolder tag; recycled rows
				// reuse the tag and skip findViewById.
				if (view == null) {
					holder = new ViewHolder();
					view = inflater.inflate(R.layout.layout_reserva_selecao_produtos, null);
					view.setTag(holder);
					holder.tvNomeProduto = (TextView) view.findViewById(R.id.reservaSelecionarProduto_tvNomeProduto);
					holder.tvPrecoProduto = (TextView) view
							.findViewById(R.id.reservaSelecionarProduto_tvPrecoProduto);
					holder.tvQuantidadeProduto = (TextView) view
							.findViewById(R.id.reservaSelecionarProduto_tvQtdProduto);
					holder.imImagem = (ImageView) view.findViewById(R.id.reservaSelecionarProduto_imFotoProduto);
					holder.pgProgress = (ProgressBar) view.findViewById(R.id.reservaSelecionarProduto_pgProgress);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				holder.tvNomeProduto.setText(funcionariosEstabelecimento.get(position).getNome());
			}
			return view;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}

	@Override
	public Estabelecimento getEstabelecimento() {
		return estabelecimento;
	}

	/**
	 * Requests the products for this establishment and user, then opens a progress dialog that
	 * setListaProdutos dismisses. usuario must be non-null here.
	 */
	@Override

	public void abrirListaProdutos() {
		ControllerProdutos p = new ControllerProdutos();
		p.listarProdutosEstabelecimento(this, getEstabelecimento(), usuario.getIdUsuario());
		dialogProgress = ProgressDialog.show(getActivity(), "Buscando produtos", "Por favor aguarde...");

	}

	@Override
	public void setLista(ArrayList<Endereco> lstEnderecos, ArrayList<Pedido> lstPedido) {
		// não implementado

	}

	/**
	 * Closes the loading dialog and opens the picker, so each hour tap leads to a fresh product
	 * dialog.
	 */
	@Override
	public void setListaProdutos(List<Produto> lista) {
		if (dialogProgress != null)
			dialogProgress.dismiss();
		produtosEstabelecimento = lista;
		showDialogAddProdutos();
	}

	/**
	 * Row-view cache used by ListaSelecaoFuncionario.getView.
	 */
	static class ViewHolder {
		TextView tvNomeProduto, tvPrecoProduto, tvQuantidadeProduto;
		ImageView imImagem;
		ProgressBar pgProgress;
	}

	/**
	 * Turns the employees into a plain name list in lvListaHoras. The list is iterated directly,
	 * so it must not be null. The click handler installed here replaces this fragment's
	 * onItemClick until setHorariosDisponiveis restores it.
	 */
	public void setlistaFuncionarios(List<EstabelecimentoReservaFuncionario> lstFuncionarios) {
		if (dialogProgress != null)
			dialogProgress.dismiss();
		lstFuncionariosString = new ArrayList<String>();
		for (EstabelecimentoReservaFuncionario fun : lstFuncionarios) {
			lstFuncionariosString.add(fun.getNome());
		}
		funcionariosEstabelecimento = lstFuncionarios;

		ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				lstFuncionariosString);
		lvListaHoras.setAdapter(adapt);
		lvListaHoras.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// quando selecionar o funcionario, abrir a lista de horarios
				MessageUtil.showToast(
						String.valueOf(lstFuncionarios.get(position).getId_usuario()),
						getActivity());
				// The name is kept for the Agenda; the employee's user id chooses whose hours are
				// requested, with this fragment as receiver.
				nomeFuncionario = lstFuncionarios.get(position).getNome();
				ControllerAgendas controllerAgendas = new ControllerAgendas();
				controllerAgendas.getHorariosEstabelecimento(estabelecimento,
						lstFuncionarios.get(position).getId_usuario(),
						EfetuarReservaEstabelecimentoFragment.this);
			}
		});

	}

	/**
	 * Runs only while hour rows are shown, since the name list has its own handler; the cast to
	 * ListHorasDisponiveisAdapter relies on that.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Data data = (Data) ((Map<String, Object>) ((ListHorasDisponiveisAdapter) lvListaHoras.getAdapter())
				.getItem(position)).get("data");
		// essa data vai ser usada pra fazer reserva
		this.dataReserva = data;

		horaReserva = (String) ((Map<String, Object>) ((ListHorasDisponiveisAdapter) lvListaHoras.getAdapter())
				.getItem(position)).get("hora");
		// The chosen date and hour stay in fields until agendarReserva reads them after the
		// product dialog is confirmed.
		abrirListaProdutos();

	}

}
