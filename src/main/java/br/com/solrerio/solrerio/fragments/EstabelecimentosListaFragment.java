/*
 * Shows a paged list of establishments in a RecyclerView, filtered by search text, city, state and
 * category. listEstabelecimentos resets the paging state and requests page 0 through
 * ControllerEstabelecimentos. The scroll listener asks for the next page when the last item comes
 * into view. Each page arrives through setList, which appends it to lista and hands it to the
 * adapter. filtrar (called by the footer) and refinar (after the refine dialog) change the
 * criteria and restart from page 0. Tapping an item opens EstabelecimentoDetalhesFragment with
 * that establishment.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaEstabelecimentosAdapter;
import br.com.solrerio.solrerio.beans.Categoria;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.beans.Visita;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.interfaces.IListRefineFragment;
import br.com.solrerio.solrerio.interfaces.ListFilterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.TopLoaderUtils;
import br.com.solrerio.solrerio.utils.DialogRefinarBuscaEstabelecimentos;

import java.util.ArrayList;
import java.util.List;

public class EstabelecimentosListaFragment extends Fragment implements ListFilterFragment, IListRefineFragment{

    private Estabelecimento estabelecimento;
    private UsuarioLogado usuarioLogado;
    private String busca;
    private String cidade;
    private String estado;
    //Paginacao
    private int pag = 0;
    private RecyclerView lvLocals;
    private ListaEstabelecimentosAdapter adapter;
    /**
     * Set while a next-page request is pending so scroll events don't fire duplicates; cleared
     * when a non-empty page arrives.
     */
    private boolean loadingMoreItens = false;
    /**
     * Set once an empty or null page arrives; it stops further page requests until the next reset.
     */
    private boolean finalLista = false;
    private LinearLayoutManager mLayoutManager;
    private DialogRefinarBuscaEstabelecimentos classRefinamento;

    private Categoria categoria;
    /**
     * All establishments loaded so far, in adapter order, so a click position can be looked up
     * here.
     */
    private ArrayList<Estabelecimento> lista;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.menu_principal_fragment, null);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    	v.setLayoutParams(params);
        Bundle b = getArguments();
        // A category passed in the arguments becomes the initial category filter.
        if (b != null && b.containsKey("00000014")) {
            categoria = (Categoria) b.getSerializable("00000014");
        }
        lvLocals = (RecyclerView) v.findViewById(R.id.menuPrincipal_rvLocals);
        mLayoutManager = new LinearLayoutManager(getActivity());
        lvLocals.setLayoutManager(mLayoutManager);
        lvLocals.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger loading.
                if(dy>0) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // Example: 10 items loaded, first visible at 6 and 4 visible, so 6 + 4 == 10
                    // and page 1 is requested.
                    if ((totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) == totalItemCount) && !loadingMoreItens && !finalLista) {
                        // The flag is raised before the request so the next scroll callbacks don't
                        // request the same page again.
                        loadingMoreItens = true;
                        pag++;
                        ControllerEstabelecimentos c = new ControllerEstabelecimentos();
                        c.menuPrincipalListEstabelecimento(EstabelecimentosListaFragment.this, busca, cidade, estado, pag, categoria, (usuarioLogado != null) ? usuarioLogado.getIdUsuario() : 0);
                    }
                }
            }
        });

        // Starts from an empty instance; a failing DAO leaves it in place, and a null from the DAO
        // makes the requests send user id 0.
        usuarioLogado = new UsuarioLogado();
        UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getActivity());
        try {
            usuarioLogado = usuarioLogadoDao.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

    	listEstabelecimentos();

    	return v;
	}
    
    @Override
    public void onResume() {
        IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
        if (footer != null)
            footer.setElementsVisibility(true, true, false);

        ((Main)getActivity()).setCustomTitle("Estabelecimentos");
        super.onResume();
    }

    private void listEstabelecimentos(){
    	try {
            // A fresh, empty adapter clears the old results at once. Because adapter is then
            // non-null, later pages take the addItens branch in setHashMap.
            adapter = new ListaEstabelecimentosAdapter(null, null, getActivity());
            lvLocals.setAdapter(adapter);

            // Clears the loaded items, rewinds to page 0 and re-allows paging, so a new search or
            // refinement starts from scratch.
            lista = null;
            pag = 0;
            finalLista = false;
            ControllerEstabelecimentos c = new ControllerEstabelecimentos();
            c.menuPrincipalListEstabelecimento(this, busca, cidade, estado, pag, categoria, (usuarioLogado != null) ? usuarioLogado.getIdUsuario() : 0);
    	} catch(Exception e) {
    		e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
    	}
    }

    public void setList (List<Estabelecimento> listaEstabelecimentos, List<Visita> listaVisitas) {
        // A non-empty page ends the pending load; an empty or null one marks the end of the
        // results instead.
        if(listaEstabelecimentos != null && listaEstabelecimentos.size()!=0){
            loadingMoreItens = false;

            if(lista == null) {
                lista = new ArrayList<>();
            }
            if(lista.size() % 10 != 0) {
                //Reseta a lista quando o tamanho nao e multiplo de 10
                lista = new ArrayList<>();
            }

            lista.addAll(listaEstabelecimentos);
            // Only the new page goes to the adapter, which already holds the earlier ones.
            setHashMap(listaEstabelecimentos, listaVisitas);
        } else {
            finalLista = true;
        }

        // Hides the top loading indicator whether or not the page had items.
        TopLoaderUtils.showHide(getView(), false, null);
    }


    @Override
    public void filtrar(String filtro){
    	try {
    		// The new text becomes the search term and the list reloads from page 0, keeping the
    		// current city, state and category.
    		busca = filtro;
    		listEstabelecimentos();
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * The parameter holds only the new page. The click listener is set again on each call and
     * reads the fragment's lista field, which holds every page loaded.
     */
    private void setHashMap(final List<Estabelecimento> lista, List<Visita> listaVisitas){
    	try {
            if (adapter == null) {
                adapter = new ListaEstabelecimentosAdapter(lista, listaVisitas, getActivity());
                lvLocals.setAdapter(adapter);
            } else {
                adapter.addItens(lista, listaVisitas);
            }

            adapter.setOnItemClickListener(new ListaEstabelecimentosAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // Qualified with the class name because the parameter named lista shadows
                        // the field; a position beyond the loaded items is caught and ignored.
                        selecionaEstabelecimento(EstabelecimentosListaFragment.this.lista.get(position));
                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }
            });
    	}catch(Exception e) {
    		e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
    	}
    }

	@Override
	public void showDialogRefinar() {
		// The dialog is kept in classRefinamento so refinar can read the choices from it later; it
		// receives the current state.
		classRefinamento = new DialogRefinarBuscaEstabelecimentos(this);
		classRefinamento.create(estado);
	}

	@Override
	public void refinar() {
		// Requires showDialogRefinar to have run first, since it reads the dialog held in
		// classRefinamento. The search text is kept and the list reloads from page 0.
		estado = classRefinamento.getEstado();
		cidade = classRefinamento.getCidade();
		categoria = classRefinamento.getCategoria();

		try {
			listEstabelecimentos();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    private void selecionaEstabelecimento(Estabelecimento estabelecimento){
    	this.estabelecimento = estabelecimento;

        // Hides every footer button before the detail screen replaces this list.
        IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
        if (footer != null)
            footer.setElementsVisibility(false, false, false);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment f = new EstabelecimentoDetalhesFragment();
        Bundle b = new Bundle();
        b.putSerializable("00000002", estabelecimento);
        f.setArguments(b);
        ft.replace(R.id.flMainFrame, f);
        // The named back-stack entry lets Back return to this list.
        ft.addToBackStack("listaLocais");
        ft.commit();
    }
}
