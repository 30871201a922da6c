/*
 * Shows one order at an establishment and keeps its product and item lists in step with the
 * controllers. onCreateView reads the place, the user and either an existing order or the address
 * for a new one from its arguments, wires two RecyclerViews to lists owned by this fragment, and
 * then starts both loads. Taps from the adapters come back through addProduto and deletaItem,
 * which hand the current order to ControllerEstabelecimentos. Results arrive through
 * setListaProdutos and setPedido, which refill the lists in place, notify the adapters and redraw
 * the totals.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.AdapterListaProdutos;
import br.com.solrerio.solrerio.adapters.ListaItensPedidoAdapter;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.PedidoSaldo;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.ProdutoComanda;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One order at a place: the place's products (a tap adds one to the order, creating the order on
 * the first item), the order's items (a long press removes one) and its totals.
 */
public class PedidosFragment extends Fragment implements IReceberListaProdutos {

    private Estabelecimento estabelecimento;
    private UsuarioLogado usuarioLogado;
    private Pedido pedido;
    /**
     * Passed to AdapterListaProdutos in onCreateView and only cleared and refilled afterwards,
     * never reassigned, so the adapter keeps working on this same list.
     */
    private final ArrayList<Produto> produtos = new ArrayList<>();
    /**
     * Same rule as produtos: passed to the items adapter once and then refilled in place.
     */
    private final ArrayList<ProdutoComanda> itens = new ArrayList<>();
    private AdapterListaProdutos adapterProdutos;
    private ListaItensPedidoAdapter adapterItens;
    private TextView tvPedido, tvTotais;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pedidos, container, false);

        // The opener must set arguments; the establishment and user keys are read unconditionally.
        Bundle b = getArguments();
        estabelecimento = (Estabelecimento) b.getSerializable("00000002");
        usuarioLogado = (UsuarioLogado) b.getSerializable("00000003");
        // An order tapped in the list comes whole; a new one is made for the chosen address.
        if (b.containsKey("pedidos")) {
            pedido = (Pedido) b.getSerializable("pedidos");
        } else {
            pedido = new Pedido();
            // A new order carries only the place, user and address ids; it has no server id until
            // its first item is added.
            pedido.setIdestabelecimento(estabelecimento.getIdEstabelecimento());
            pedido.setIdusuario(usuarioLogado.getIdUsuario());
            // When no order is passed, an "endereco" argument is required here.
            pedido.setIdendereco(((Endereco) b.getSerializable("endereco")).getIdEndereco());
        }

        tvPedido = (TextView) v.findViewById(R.id.pedidos_tvPedido);
        tvTotais = (TextView) v.findViewById(R.id.pedidos_tvTotais);

        RecyclerView rvProdutos = (RecyclerView) v.findViewById(R.id.pedidos_rvProdutos);
        rvProdutos.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterProdutos = new AdapterListaProdutos(getActivity(), produtos, this);
        rvProdutos.setAdapter(adapterProdutos);

        RecyclerView rvItens = (RecyclerView) v.findViewById(R.id.pedidos_rvItens);
        rvItens.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterItens = new ListaItensPedidoAdapter(getActivity(), itens, this);
        rvItens.setAdapter(adapterItens);

        // Started only after both adapters exist, because the results are written into the
        // adapters' lists.
        new ControllerProdutos().listarProdutosEstabelecimento(this, estabelecimento, usuarioLogado.getIdUsuario());
        new ControllerEstabelecimentos().listarItensPedido(this, pedido);
        return v;
    }

    @Override
    public void onResume() {
        ((Main) getActivity()).setCustomTitle(estabelecimento.getEstabelecimento());
        super.onResume();
    }

    public void addProduto(Produto produto) {
        // Sends the current order, which before its first item still has no server id.
        new ControllerEstabelecimentos().adicionarProdutoPedido(this, pedido, produto);
    }

    public void deletaItem(int idLancamento, int position) {
        // The item is removed by its idLancamento within the current order.
        new ControllerEstabelecimentos().excluirItemPedido(this, pedido, idLancamento);
    }

    /**
     * The order as the server holds it now, with its items and totals.
     */
    public void setPedido(Pedido pedido, List<ProdutoComanda> lista) {
        // Until its first item the order exists only here, with its place, user and address.
        if (pedido.getIdpedido() > 0) this.pedido = pedido;
        // Refilled in place so that adapterItens, which was given this list, sees the new contents
        // after the notify.
        itens.clear();
        itens.addAll(lista);
        adapterItens.notifyDataSetChanged();

        // Uses the device locale's currency format, so 12.5 prints as R$ 12,50 under pt-BR and as
        // $12.50 under en-US.
        NumberFormat nf = DecimalFormat.getCurrencyInstance(Locale.getDefault());
        // Totals come from the argument, not this.pedido, so they are shown even while the local
        // order still has no id.
        PedidoSaldo saldo = pedido.getSaldo();
        // The header keeps its layout text until the order exists on the server.
        if (pedido.getIdpedido() > 0) {
            tvPedido.setText(String.format(Locale.getDefault(), "Pedido %d - %s", pedido.getIdpedido(), pedido.getStatusPedido()));
        }
        tvTotais.setText(String.format("Subtotal: %s\nTaxas: %s\nDesconto: %s\nTotal: %s", nf.format(saldo.getValorbruto()),
                nf.format(saldo.getTaxas()), nf.format(saldo.getDesconto()), nf.format(saldo.getValortotal())));
    }

    @Override
    public void setListaProdutos(List<Produto> lista) {
        produtos.clear();
        // A null list simply leaves the products empty.
        if (lista != null) produtos.addAll(lista);
        adapterProdutos.notifyDataSetChanged();
    }

    @Override
    public void setLista(ArrayList<Endereco> enderecos, ArrayList<Pedido> pedidos) {
        // The addresses and orders are chosen before this screen opens.
    }
}
