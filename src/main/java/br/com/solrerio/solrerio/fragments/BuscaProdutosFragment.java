/*
 * Lists establishments together with their products in a ListView, fed by one of three sources
 * chosen in onCreateView: a shopping-list lookup when a user is in the activity's intent, the
 * stored products of one establishment, or a paged remote search through ControllerProdutos. The
 * two local sources go straight to setLista, which adds rows to the adapter. The pag,
 * loadingMoreItens, finalLista and isLocalList fields let onScroll ask for the next page only
 * during a remote search. filtrar restarts the search at page zero with a new term, and tapping a
 * row opens EstabelecimentoDetalhesFragment on the back stack.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaBuscaProdutosAdapter;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.dao.ListaCompraDao;
import br.com.solrerio.solrerio.dao.ProdutoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.interfaces.ListFilterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuscaProdutosFragment extends Fragment implements ListFilterFragment, AbsListView.OnScrollListener,
AdapterView.OnItemClickListener{
    private ListaBuscaProdutosAdapter adapter;
    private ListView lvEstabelecimentos;
    private String busca;
    private String cidade;
    private String estado;
    /**
     * Zero-based page sent to the controller; listar resets it and onScroll increments it.
     */
    private int pag = 0;
    /**
     * Set when a page is requested and cleared only when setLista gets a non-empty list; after an
     * empty reply it stays set, but finalLista then blocks further requests anyway.
     */
    private boolean loadingMoreItens = false;
    private boolean finalLista = false;
    private LinearLayout painelLoading;
    private Usuario usuario;
    /**
     * True for the two locally built lists, which turns off paging in onScroll.
     */
    private boolean isLocalList = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.busca_produtos_fragment,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);

        // The user comes from the activity's intent, not the fragment arguments, and only the
        // shopping-list branch requires it.
        if(getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().containsKey("00000003")){
            usuario = (Usuario)getActivity().getIntent().getExtras().get("00000003");
        }

        lvEstabelecimentos = (ListView)v.findViewById(R.id.buscaProdutos_lvEstabelecimentos);
        // Starts with null data, so later lists reach it through addItens in setHashMap.
        adapter = new ListaBuscaProdutosAdapter(null, this);
        lvEstabelecimentos.setAdapter(adapter);
        lvEstabelecimentos.setOnScrollListener(this);
        lvEstabelecimentos.setOnItemClickListener(this);
        painelLoading = (LinearLayout)v.findViewById(R.id.painelLoading);



        try {
            Bundle b = getArguments();

            // When both keys are present and a user is known, the shopping-list branch takes
            // precedence over the single-establishment branch.
            if (b != null && usuario != null && b.containsKey("00000013")) {
                ListaCompraDao listaCompraDao = new ListaCompraDao(getActivity());
                List<Integer> idsProdutos = b.getIntegerArrayList("00000013");
                setLista(listaCompraDao.getListaEstabelecimentosDaListaNaRegiao(idsProdutos));

                // Tira a notificação da área de notificação.
                NotificationUtil.cancel(getActivity(), 1000000);

                isLocalList = true;

            } else if(b != null && b.containsKey("00000002")) {
                Estabelecimento estabelecimento = (Estabelecimento) b.get("00000002");
                ProdutoDao produtoDao = new ProdutoDao(getActivity());
                // The filter is given as parallel arrays of column, operator and value, which here
                // means id_estabelecimento equal to this establishment's id.
                List<Produto> listaProdutos = produtoDao.listar(new String[]{"id_estabelecimento"},
                        new String[]{"="},
                        new String[]{String.valueOf(estabelecimento.getIdEstabelecimento())}
                );

                // Each row is a map with "estabelecimento" and "produtos" entries, the same shape
                // onItemClick reads back; this branch builds exactly one row.
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("estabelecimento", estabelecimento);
                map.put("produtos", listaProdutos);

                List<Map<String, Object>> listaProdutosDoEstabelecimento = new ArrayList<Map<String, Object>>();
                listaProdutosDoEstabelecimento.add(map);

                setLista(listaProdutosDoEstabelecimento);

                isLocalList = true;
            } else {
                isLocalList = false;
                listar();
            }
        } catch (Exception e){
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), getActivity());
        }

        return v;
    }

    @Override
    public void onResume() {
        IFooterFragment footer = ((IFooterFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter));
        // The footer fragment may be absent, in which case only the title is set.
        if (footer != null)
            footer.setElementsVisibility(true, false, false);

        ((Main)getActivity()).setCustomTitle("Busca de produtos");
        super.onResume();
    }

    private void listar(){
        try {
            // A fresh empty adapter drops the earlier rows so a new term does not append to old
            // results; the page and end flag are reset with it.
            adapter = new ListaBuscaProdutosAdapter(null, this);
            lvEstabelecimentos.setAdapter(adapter);
            pag = 0;
            finalLista = false;

            ControllerProdutos c = new ControllerProdutos();
            c.listarProdutos(this, busca, cidade, estado, pag,
                    usuario != null ? usuario.getIdUsuario() : 0);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setLista(List<Map<String,Object>> lista){
        try {
            // A null or empty reply marks the end of the list and shows a toast; the loading panel
            // is hidden only when rows arrive.
            if(lista == null || lista.size() == 0){
                MessageUtil.showToast("Não há mais itens compatíveis com sua busca.", getActivity());
                finalLista = true;
            } else {
                loadingMoreItens = false;
                painelLoading.setVisibility(View.GONE);
                setHashMap(lista);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void setHashMap(List<Map<String,Object>> lista){
        try {
            // onCreateView and listar both set an adapter before any list arrives, so the usual
            // path appends with addItens.
            if (adapter == null) {
                adapter = new ListaBuscaProdutosAdapter(lista, this);
                lvEstabelecimentos.setAdapter(adapter);
            } else {
                adapter.addItens(lista);
            }
        }catch (Exception e){
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), getActivity());
        }
    }

    @Override
    public void filtrar(String filtro) {
        this.busca = filtro;
        listar();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom is reached when the last visible index meets the total: first 10 plus 5
        // visible equals 15 of 15, which requests page pag+1. The zero check stops a request while
        // the list is still empty.
        if(totalItemCount > 0) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (!loadingMoreItens && !finalLista && !isLocalList) {
                    loadingMoreItens = true;
                    pag++;
                    ControllerProdutos c = new ControllerProdutos();
                    c.listarProdutos(this, busca, cidade, estado, pag,
                            usuario != null ? usuario.getIdUsuario() : 0);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row at this position is one of the maps built for setLista, and its
        // "estabelecimento" entry is passed on under the same key that onCreateView reads for the
        // single-establishment branch.
        @SuppressWarnings("unchecked")
        Estabelecimento estabelecimento = (Estabelecimento)
                ((Map<String, Object>)adapter.getItem(position)).get("estabelecimento");

        Fragment f = new EstabelecimentoDetalhesFragment();

        Bundle b = new Bundle();
        b.putSerializable("00000002", estabelecimento);
        f.setArguments(b);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flMainFrame, f);
        // Added to the back stack so that pressing back returns to this list.
        ft.addToBackStack("buscaProdutos");
        ft.commit();
    }
}
