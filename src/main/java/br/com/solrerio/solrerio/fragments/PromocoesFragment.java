/*
 * Shows promotions in a ListView, either as a local list read from PromocaoDao or as a paged
 * remote listing requested through ControllerPromocoes, which is given this fragment. The local
 * list holds one establishment's promotions or the unfiltered DAO listing, depending on the
 * arguments. The first remote load, a new search text (filtrar) and a state refinement (refinar)
 * each restart at page 0 with a fresh adapter, and onScroll asks for the next page when the last
 * row comes into view. setList appends each page it receives. Tapping a row opens
 * DetalhesPromocaoFragment and keeps the promotion for getEstabelecimento.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaPromocoesAdapter;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerPromocoes;
import br.com.solrerio.solrerio.dao.PromocaoDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.interfaces.IListRefineFragment;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.interfaces.ISocialBarFragment;
import br.com.solrerio.solrerio.interfaces.ListFilterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.utils.DialogRefinarBuscaPromocoes;

import java.util.ArrayList;
import java.util.List;

public class PromocoesFragment extends Fragment implements AdapterView.OnItemClickListener,
		ISocialBarFragment, ListFilterFragment, IListRefineFragment,
		IReceberListaProdutos, AbsListView.OnScrollListener {

	private ListaPromocoesAdapter adapter;
	private ListView lvPromocoes;
	private String cidade, estado;
	private String busca;
	private UsuarioLogado usuarioLogado;
	private Promocao promocao;
	private DialogRefinarBuscaPromocoes classeRefinamento;
	/**
	 * Zero-based page index of the last remote request.
	 */
	private int pag = 0;
	/**
	 * loadingMoreItens blocks a second page request while one is pending, finalLista stops paging
	 * after an empty page, and isLocalList disables paging for lists read from PromocaoDao.
	 */
	private boolean loadingMoreItens = false, finalLista = false,
			isLocalList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.promocoes_fragment, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);

		lvPromocoes = (ListView) v.findViewById(R.id.promocoes_lvPromocoes);
		lvPromocoes.setOnItemClickListener(this);

		adapter = new ListaPromocoesAdapter(null, getActivity());
		lvPromocoes.setAdapter(adapter);
		lvPromocoes.setOnScrollListener(this);

		// The default object is kept if get throws; if get returns null, remote requests later
		// send user id 0.
		usuarioLogado = new UsuarioLogado();
		UsuarioLogadoDao user = new UsuarioLogadoDao(getActivity());
		try {
			usuarioLogado = user.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle arguments = this.getArguments();

		// Caso tenha sido passado o estabelecimento, lista localmente as promoções dele.
		if (arguments != null
				&& arguments.containsKey("00000002")) {
			try {
				Estabelecimento estabelecimento = (Estabelecimento) arguments
						.get("00000002");

				PromocaoDao promocaoDao = new PromocaoDao(getActivity());

				List<Promocao> lista = promocaoDao
						.listar(new String[] { "id_estabelecimento" },
								new String[] { "=" },
								new String[] { String.valueOf(estabelecimento
										.getIdEstabelecimento()) });

				setList(lista);
				isLocalList = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (arguments != null
				&& arguments.containsKey("abrir_promocao")) {

			try {
				PromocaoDao dao = new PromocaoDao(getActivity());
				// Passes no column filters to listar.
				List<Promocao> lista = dao.listar(null, null, null);
				setList(lista);
				isLocalList = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			isLocalList = false;
			listPromocoes();
		}

		return v;
	}

	@Override
	public void onResume() {

		IFooterFragment footer = (IFooterFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.flFooter);

		if (footer != null) {
			footer.setElementsVisibility(true, true, false);
		}

		((Main) getActivity()).setCustomTitle("Promoções");

		super.onResume();
	}

	private void listPromocoes() {

		try {
			// A new adapter discards the previous results, so a new search or refinement starts
			// from an empty list.
			adapter = new ListaPromocoesAdapter(null, getActivity());
			lvPromocoes.setAdapter(adapter);

			pag = 0;
			finalLista = false;

			ControllerPromocoes c = new ControllerPromocoes();
			c.listaPromocoes(this, busca, cidade, estado, pag,
					(usuarioLogado != null ? usuarioLogado.getIdUsuario() : 0));
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Local variable that shadows the adapter field.
		Adapter adapter = lvPromocoes.getAdapter();

		if (adapter != null) {

			// Stored in the field so that getEstabelecimento can read the tapped promotion later.
			promocao = (Promocao) adapter.getItem(position);

			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();

			Fragment f = new DetalhesPromocaoFragment();
			Bundle b = new Bundle();
			b.putSerializable("00000001", promocao);
			f.setArguments(b);

			ft.replace(R.id.flMainFrame, f);
			ft.addToBackStack("listaPromocoes");
			ft.commit();
		}
	}

	public void setList(List<Promocao> lista) {

		// A null or empty page shows a toast and sets finalLista, which stops onScroll from
		// requesting further pages.
		if (lista == null || lista.size() == 0) {
			MessageUtil.showToast(
					"Não há mais itens compatíveis com sua busca.",
					getActivity());
			finalLista = true;
		} else {
			// Clearing the flag lets the next scroll to the bottom request another page.
			loadingMoreItens = false;
			setHashMap(lista);
		}
	}

	private void setHashMap(List<Promocao> lista) {

		try {
			// Creates an adapter from the page when none exists; otherwise appends the page to the
			// current one.
			if (adapter == null) {
				adapter = new ListaPromocoesAdapter(lista, getActivity());
				lvPromocoes.setAdapter(adapter);
			} else {
				adapter.addItens(lista);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	@Override
	public Estabelecimento getEstabelecimento() {

		Estabelecimento estabelecimento = new Estabelecimento();
		// Depends on onItemClick having run first; until a row is tapped, promocao is null.
		estabelecimento.setIdEstabelecimento(promocao.getIdEstabelecimento());

		return estabelecimento;
	}

	@Override
	public void filtrar(String filtro) {

		try {
			// The search text is kept in a field, so pages loaded later by scrolling use the same
			// filter.
			busca = filtro;
			listPromocoes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refinar() {

		try {
			// Reads the state chosen in the dialog that showDialogRefinar creates.
			estado = classeRefinamento.getEstado();
			listPromocoes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showDialogRefinar() {
		classeRefinamento = new DialogRefinarBuscaPromocoes(this);
		classeRefinamento.create(estado);
	}

	@Override
	public void abrirListaProdutos() {
	}

	@Override
	public void setListaProdutos(List<Produto> lista) {
	}

	@Override
	public void setLista(ArrayList<Endereco> enderecos,
			ArrayList<Pedido> pedidos) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires when the last row is visible. For example, with 10 rows, the first visible at 6
		// and 4 visible, 6 + 4 = 10, so page pag + 1 is requested.
		if (totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& !loadingMoreItens && !finalLista && !isLocalList) {

			// The flag is set before the request, so further scroll callbacks in the meantime do
			// not request the same page again.
			loadingMoreItens = true;
			pag++;
			ControllerPromocoes c = new ControllerPromocoes();
			c.listaPromocoes(this, busca, cidade, estado, pag,
					(usuarioLogado != null ? usuarioLogado.getIdUsuario() : 0));
		}
	}
}
