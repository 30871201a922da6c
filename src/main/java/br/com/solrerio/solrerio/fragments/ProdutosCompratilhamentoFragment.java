/*
 * Shows the feed of shared products and the dialog for sharing one with a friend, driving
 * ControllerProdutos. onCreateView reads the user id from the activity's intent, builds the
 * RecyclerView in code inside a container from the layout, and starts the first load.
 * carregarProdutos shows the loading panel and asks for the feed; setLista hides the panel and
 * installs a fresh adapter with the results. Sharing with a friend goes from listaAmigos through
 * the controller to setListaAmigos, which opens a dialog listing the friends. Each adapter
 * receives this fragment and idUsuario.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.AdapterAmigosCompartilharProduto;
import br.com.solrerio.solrerio.adapters.ListaProdutosCompartilhamentoAdapter;
import br.com.solrerio.solrerio.beans.ProdutosCompartilhados;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed of the products shared by the user's friends and by everyone: like, unlike, and share with
 * everyone or with one friend.
 */
public class ProdutosCompratilhamentoFragment extends Fragment {

    private RecyclerView rvProdutos;
    private LinearLayout painelLoading;
    /**
     * Stays 0 when the intent carries no user, and that 0 is then what the adapters and the
     * requests receive.
     */
    private int idUsuario;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the next line sets the layout params by hand.
        View v = inflater.inflate(R.layout.produtos_compartilhamento_fragment, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The user comes from the activity's intent, set at login.
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null && b.containsKey("00000003")) {
            idUsuario = ((Usuario) b.getSerializable("00000003")).getIdUsuario();
        }

        painelLoading = (LinearLayout) v.findViewById(R.id.painelLoading);
        // Created in code and added below to the layout's container at full width and height.
        rvProdutos = new RecyclerView(getActivity());
        rvProdutos.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty adapter so the list is valid before the first answer arrives.
        rvProdutos.setAdapter(new ListaProdutosCompartilhamentoAdapter(this, new ArrayList<ProdutosCompartilhados>(), idUsuario));
        ((LinearLayout) v.findViewById(R.id.produtosCompartilhamento_llContainer)).addView(rvProdutos,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        carregarProdutos();
        return v;
    }

    public void carregarProdutos() {
        // Shown on every call, reloads included; only setLista hides it again.
        painelLoading.setVisibility(View.VISIBLE);
        new ControllerProdutos().listarProdutosCompartilhados(this, idUsuario);
    }

    public void setLista(List<ProdutosCompartilhados> lista) {
        painelLoading.setVisibility(View.GONE);
        // A new adapter on every load discards what the previous one held, so a reload shows only
        // the new list.
        ListaProdutosCompartilhamentoAdapter adapter = new ListaProdutosCompartilhamentoAdapter(this, new ArrayList<ProdutosCompartilhados>(), idUsuario);
        adapter.addItens(lista);
        rvProdutos.setAdapter(adapter);
    }

    public void listaAmigos(ProdutosCompartilhados p) {
        new ControllerProdutos().listarAmigos(this, idUsuario, p);
    }

    public void setListaAmigos(ArrayList<UsuarioDados> amigos, ProdutosCompartilhados p) {
        // A new RecyclerView is built for each dialog; p supplies the place and product ids passed
        // to the adapter.
        RecyclerView rvAmigos = new RecyclerView(getActivity());
        rvAmigos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAmigos.setAdapter(new AdapterAmigosCompartilharProduto(this, getActivity(), amigos, p.getIdEstabelecimento(), p.getId_produto(), idUsuario, p));

        new AlertDialog.Builder(getActivity()).setTitle("Compartilhar com amigos").setView(rvAmigos).show();
    }

    @Override
    public void onResume() {
        // The footer may be absent; when it is present, all three of its controls are hidden on
        // this screen.
        IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
        if (footer != null) {
            footer.setElementsVisibility(false, false, false);
        }

        ((Main) getActivity()).setCustomTitle("Produtos compartilhados");
        super.onResume();
    }
}
