/*
 * Binds search results grouped by establishment into expandable rows, each showing the
 * establishment's name, address and logo above a nested list of its products. Every entry is a map
 * holding an Estabelecimento under "estabelecimento" and an ArrayList of Produto under "produtos".
 * A boolean array keeps one expanded flag per entry. The constructor and addItens size it, the
 * expand icon's listener writes it, and getView reads it back when a view is reused. Tapping any
 * product opens EstabelecimentoDetalhesFragment for that row's establishment.
 */
package br.com.solrerio.solrerio.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.fragments.EstabelecimentoDetalhesFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ListaBuscaProdutosAdapter extends BaseAdapter {

	/**
	 * Entries in the map shape read by getView. A null list is replaced by an empty one, so
	 * getCount and addItens never see null.
	 */
	private List<Map<String, Object>> lista;
	private final LayoutInflater inflater;
	private final Fragment fragment;
	private DownloadImagemUtil downloader;
	/**
	 * Expanded flag per entry, index-aligned with lista; true means the hidden product panel is
	 * visible.
	 */
	private boolean[] itensState;

	public ListaBuscaProdutosAdapter(List<Map<String, Object>> lista, Fragment fragment) {
		this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
		this.lista = lista;
		downloader = new DownloadImagemUtil(fragment.getActivity());
		if (this.lista == null) this.lista = new ArrayList<Map<String, Object>>();
		// Rows given here start expanded, as addItens starts its new rows.
		this.itensState = new boolean[this.lista.size()];
		Arrays.fill(this.itensState, true);
	}

	/**
	 * Appends the given entries, then rebuilds itensState at the new size, copying the old flags
	 * and setting each new slot to true. For example, flags [true, false] plus three entries
	 * become [true, false, true, true, true]. The passed list must not be null.
	 */
	public void addItens(List<Map<String, Object>> lista) {
		for (Map<String, Object> map : lista)
			this.lista.add(map);
		boolean[] itensStateNew = new boolean[this.lista.size()];
		for (int i = 0; i < this.lista.size(); i++)
			if (itensState == null || i >= itensState.length)
				itensStateNew[i] = true;
			else
				itensStateNew[i] = itensState[i];
		this.itensState = itensStateNew;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (lista != null) {
			ViewHolder holder = null;
			// The click listener is attached once, when the row view is created. It reads
			// viewHolder.position at click time, so a reused view toggles the flag of the entry it
			// shows now.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.layout_lista_busca_produtos, parent, false);
				view.setTag(holder);

				holder.imIconExpandir = (ImageView) view.findViewById(R.id.buscaProdutos_imIconExpandido);
				holder.imLogoEmpresa = (ImageView) view.findViewById(R.id.buscaProdutos_imLogoEmpresa);
				holder.llListaOculta = (LinearLayout) view.findViewById(R.id.buscaProdutos_llListaOculta);
				holder.lvListaProdutos = (ListView) view.findViewById(R.id.buscaProdutos_lvProdutos);
				holder.pgLogoEmpresa = (ProgressBar) view.findViewById(R.id.buscaProdutos_pgLogoEmpresa);
				holder.tvEndereco = (TextView) view.findViewById(R.id.buscaProdutos_tvEnderecoEmpresa);
				holder.tvNomeEmpresa = (TextView) view.findViewById(R.id.buscaProdutos_tvNomeEmpresa);

				final LinearLayout ll = holder.llListaOculta;
				final ImageView im = holder.imIconExpandir;
				final ViewHolder viewHolder = holder;
				holder.imIconExpandir.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ll.setVisibility(ll.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
						itensState[viewHolder.position] = ll.getVisibility() == View.VISIBLE;
						if (ll.getVisibility() == View.GONE) im.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icone_expandir));
						else im.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icone_expandido));
					}
				});
			} else holder = (ViewHolder) view.getTag();
			// recycled rows must track the position they currently show
			holder.position = position;

			Map<String, Object> item = lista.get(position);
			final Estabelecimento estabelecimento = (Estabelecimento) item.get("estabelecimento");
			List<Produto> listaProdutos = (ArrayList<Produto>) item.get("produtos");
			// A new product adapter is set on every bind, because a reused view may have shown
			// another establishment.
			holder.lvListaProdutos.setAdapter(new SublistaBuscaProdutosAdapter(listaProdutos, fragment.getActivity()));
			holder.tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
			holder.tvEndereco.setText(estabelecimento.getEnderecoCompleto());

			// The logo path comes from the first product's establishment image, so every entry
			// needs at least one product.
			downloader.download(fragment.getActivity(), "http://loja.example" + listaProdutos.get(0).getImgEstabelecimento(), holder.imLogoEmpresa, holder.pgLogoEmpresa);

			// The listener captures this bind's establishment, so whichever product is tapped, the
			// same details screen opens.
			holder.lvListaProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println(estabelecimento.getEstabelecimento());
					
					FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
					Fragment f = new EstabelecimentoDetalhesFragment();
					Bundle b = new Bundle();
					// Passes the establishment as a serializable argument. The details fragment
					// replaces flMainFrame, and the back stack entry lets back return to these
					// results.
					b.putSerializable("00000002", estabelecimento);
					f.setArguments(b);
					ft.replace(R.id.flMainFrame, f);
					ft.addToBackStack("buscaProdutos");
					ft.commit();
				}
			});

			// estimate the nested list height, adding room for product names that wrap
			int totalHeight = 0;
			for (int z = 0; z < holder.lvListaProdutos.getAdapter().getCount(); z++) {
				View mView = holder.lvListaProdutos.getAdapter().getView(z, null, holder.lvListaProdutos);
				mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				TextView tv = (TextView) mView.findViewById(R.id.buscaProdutos_tvNomeProduto);
				int measuredHeight = mView.getMeasuredHeight();
				// Each product view is measured unconstrained, then extra height is added for its
				// name: name length over 30, times text size plus 2, rounded. For example, a
				// 45-character name with 30 px text adds 1.5 × 32 = 48 px. The nested ListView
				// then gets this total as a fixed height.
				totalHeight += measuredHeight + Math.round((float) listaProdutos.get(z).getProduto().length() / 30 * (tv.getTextSize() + 2));
			}
			ViewGroup.LayoutParams params = holder.lvListaProdutos.getLayoutParams();
			params.height = totalHeight;
			holder.lvListaProdutos.setLayoutParams(params);
			holder.lvListaProdutos.requestLayout();
			
			// This runs last so the saved expanded state, and its icon, win over whatever the
			// recycled view showed.
			holder.llListaOculta.setVisibility(itensState[position] ? View.VISIBLE : View.GONE);
			holder.imIconExpandir.setImageDrawable(fragment.getActivity().getResources().getDrawable(itensState[position] ? R.drawable.icone_expandido : R.drawable.icone_expandir));
		}
		return view;
	}

	/**
	 * Holds the row's views, looked up once per inflated row; position is rewritten on each bind.
	 */
	static class ViewHolder {
		int position;
		ProgressBar pgLogoEmpresa;
		ImageView imLogoEmpresa, imIconExpandir;
		TextView tvNomeEmpresa, tvEndereco;
		ListView lvListaProdutos;
		LinearLayout llListaOculta;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
