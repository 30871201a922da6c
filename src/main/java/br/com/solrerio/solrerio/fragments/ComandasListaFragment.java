/*
 * Shows, in a RecyclerView, the EstabelecimentoComanda entries for the user read from the activity
 * intent, or a "no comandas" text in place of the list. Each resume installs an empty adapter and
 * hands this fragment and the user id to ControllerEstabelecimentos. A non-empty list passed to
 * setList replaces the adapter, and setListEmpty hides the list and shows the text.
 * setEstabelecimento replaces the main frame with a details fragment for the first establishment
 * given, and keeps this screen on the back stack.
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
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaEstabelecimetosComandasAdapter;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.EstabelecimentoComanda;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.TopLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places that have comandas for the logged-in user. The list arrives through setList or
 * setListEmpty, and a tap can come back through setEstabelecimento.
 */
public class ComandasListaFragment extends Fragment {

    /**
     * Read only in onCreateView; when the intent lacks the extra it stays null, and the refresh in
     * listEstabelecimentosComandas then fails inside its try block and shows the exception message
     * as a toast.
     */
    private Usuario usuario;
    private Estabelecimento estabelecimento;
    private RecyclerView rvLocals;
    private TextView txvSemComandas;
    private ListaEstabelecimetosComandasAdapter adapter;
    private EstabelecimentoComanda estabelecimentoComanda;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_comandas_lista, container, false);
        // The view is inflated against the container, but these params make it fill the parent in
        // both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);

        // The user comes from the hosting activity's intent extras under key "00000003", not from
        // fragment arguments.
        Bundle b = getActivity().getIntent().getExtras();
        if(b != null && b.containsKey("00000003")){
            usuario = (Usuario) b.getSerializable("00000003");
        }

        rvLocals = (RecyclerView) v.findViewById(R.id.list_view_comandas);
        txvSemComandas = (TextView) v.findViewById(R.id.txv_sem_comandas);
        // A LinearLayoutManager gives a vertical list; a RecyclerView lays out no items without a
        // layout manager.
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
        rvLocals.setLayoutManager(lLayout);

        return v;
    }
    @Override
    public void onResume() {

        ((Main) getActivity()).setCustomTitle("Estabelecimentos Comandas");
        // Runs on every resume, so coming back from the details screen fetches the list again.
        listEstabelecimentosComandas();
        super.onResume();
    }

    private void listEstabelecimentosComandas(){

        try {

            // An empty adapter goes in first, so entries from an earlier load are not shown while
            // the new fetch is pending.
            List<EstabelecimentoComanda> list = new ArrayList<EstabelecimentoComanda>();
            adapter = new ListaEstabelecimetosComandasAdapter(list, getActivity(), this);
            rvLocals.setAdapter(adapter);

            ControllerEstabelecimentos c = new ControllerEstabelecimentos();
            c.listEstabelecimentosComandas(this, usuario.getIdUsuario());
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), getActivity());
        }
    }

    public void setList(List<EstabelecimentoComanda> listaEstabelecimentos){
        // A null or empty list leaves both views as they are; only setListEmpty switches to the
        // "no comandas" text.
        if(listaEstabelecimentos != null && listaEstabelecimentos.size() > 0){
            txvSemComandas.setVisibility(View.GONE);
            rvLocals.setVisibility(View.VISIBLE);

            try {
                // A fresh adapter is built over the given list instead of updating the existing
                // one.
                adapter = new ListaEstabelecimetosComandasAdapter(listaEstabelecimentos, getActivity(), this);
                rvLocals.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
                MessageUtil.showToast(e.getMessage(), getActivity());
            }
        }
    }

    public void setEstabelecimento(List<Estabelecimento> lista){
        // Only the first element is used; an empty list throws IndexOutOfBoundsException here, and
        // nothing in this method catches it.
        estabelecimento = lista.get(0);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment f = new EstabelecimentoDetalhesFragment();
        Bundle b = new Bundle();
        // The details fragment receives the establishment as a Serializable argument under key
        // "00000002".
        b.putSerializable("00000002", estabelecimento);
        f.setArguments(b);
        ft.replace(R.id.flMainFrame, f);
        // The back-stack entry lets the back button return to this list, which then reloads in
        // onResume.
        ft.addToBackStack("listaLocais");
        ft.commit();

    }

    public void setListEmpty(){
        // Turns the top loader off on this fragment's view before showing the empty-state text.
        TopLoaderUtils.showHide(getView(), false, null);
        txvSemComandas.setVisibility(View.VISIBLE);
        rvLocals.setVisibility(View.GONE);
    }


}
