/*
 * Acts on whichever fragment currently sits in flMainFrame, looked up again through getTela on
 * every resume and every click, so the bar keeps no establishment of its own. onResume shows or
 * hides buttons according to the kind of host and the establishment's order flag. onClick either
 * calls the host directly, opens another establishment screen in the main frame through abrir, or,
 * for an order, loads the saved user and asks ControllerEstabelecimentos to deliver addresses and
 * orders to the host.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.interfaces.ISocialBarFragment;
import br.com.solrerio.solrerio.library.MessageUtil;

/**
 * Bar of actions over the establishment shown by the screen in the main frame (its details or a
 * promotion): photos, followers, products, reservation days and orders.
 */
public class SocialBarFragment extends Fragment implements View.OnClickListener {

    /**
     * onClick compares these by identity to tell which button was pressed; btProdutos and
     * btReservar are never hidden here.
     */
    private Button btFotos, btSeguidores, btPromocoes, btProdutos, btReservar, btPedido;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.social_bar_fragment, container, false);

        btFotos = (Button) v.findViewById(R.id.socialBar_btFotos);
        btSeguidores = (Button) v.findViewById(R.id.socialBar_btSeguidores);
        btPromocoes = (Button) v.findViewById(R.id.socialBar_btPromocoes);
        btProdutos = (Button) v.findViewById(R.id.socialBar_btProdutos);
        btReservar = (Button) v.findViewById(R.id.socialBar_btReservar);
        btPedido = (Button) v.findViewById(R.id.socialBar_btPedido);

        btFotos.setOnClickListener(this);
        btSeguidores.setOnClickListener(this);
        btPromocoes.setOnClickListener(this);
        btProdutos.setOnClickListener(this);
        btReservar.setOnClickListener(this);
        btPedido.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Photos, followers, the place's promotions and orders belong to the establishment details only.
        boolean detalhes = getTela() instanceof EstabelecimentoDetalhesFragment;
        // Only the details screen supplies an establishment here, so the order button is hidden on
        // any other host as well.
        Estabelecimento estabelecimento = detalhes ? getTela().getEstabelecimento() : null;
        btFotos.setVisibility(detalhes ? View.VISIBLE : View.GONE);
        btSeguidores.setVisibility(detalhes ? View.VISIBLE : View.GONE);
        btPromocoes.setVisibility(detalhes ? View.VISIBLE : View.GONE);
        // Shown only when the establishment's is_pedido equals 1.
        btPedido.setVisibility(estabelecimento != null && estabelecimento.getIs_pedido() == 1 ? View.VISIBLE : View.GONE);
    }

    private ISocialBarFragment getTela() {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.flMainFrame);
        // Null when the main frame is empty or its fragment does not implement ISocialBarFragment.
        return (f instanceof ISocialBarFragment) ? (ISocialBarFragment) f : null;
    }

    @Override
    public void onClick(View v) {
        ISocialBarFragment host = getTela();
        // Without a host, clicks do nothing.
        if (host == null) return;

        // The photo and follower buttons cast the host to the details screen; onResume hides these
        // buttons on every other host.
        if (v == btFotos) {
            ((EstabelecimentoDetalhesFragment) host).listaFotos();
        } else if (v == btSeguidores) {
            ((EstabelecimentoDetalhesFragment) host).listaSegidores();
        } else if (v == btPromocoes) {
            abrir(new PromocoesFragment(), host.getEstabelecimento());
        } else if (v == btProdutos) {
            host.abrirListaProdutos();
        } else if (v == btReservar) {
            abrir(new DiasDisponiveisReservaFragment(), host.getEstabelecimento());
        } else if (v == btPedido) {
            UsuarioLogado usuarioLogado = null;
            try {
                // If reading the stored user fails, the error is printed and the user is treated
                // as logged out.
                usuarioLogado = new UsuarioLogadoDao(getActivity()).get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An id of 0 or less counts as not logged in.
            if (usuarioLogado != null && usuarioLogado.getIdUsuario() > 0) {
                ControllerEstabelecimentos c = new ControllerEstabelecimentos();
                // The host receives the result through IReceberListaProdutos, so it must implement
                // that interface as well as ISocialBarFragment.
                c.listarEnderecosPedidos((IReceberListaProdutos) host, host.getEstabelecimento(), usuarioLogado.getIdUsuario());
            } else {
                MessageUtil.showToast("É necessário estar logado para executar essa ação.", getActivity());
            }
        }
    }

    /**
     * Opens a screen of the establishment ("00000002") in the main frame.
     */
    private void abrir(Fragment f, Estabelecimento estabelecimento) {
        // Nothing opens when the host has no establishment.
        if (estabelecimento == null) return;

        Bundle b = new Bundle();
        b.putSerializable("00000002", estabelecimento);
        f.setArguments(b);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flMainFrame, f);
        // Added to the back stack so Back returns to the screen that was replaced.
        ft.addToBackStack("menuPrincial");
        ft.commit();
    }
}
