package br.com.solrerio.solrerio.interfaces;

import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.Produto;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives, on the UI thread, the products of an establishment and the user's addresses and open
 * orders loaded by the controllers.
 */
public interface IReceberListaProdutos {

    void setListaProdutos(List<Produto> lista);

    void setLista(ArrayList<Endereco> enderecos, ArrayList<Pedido> pedidos);
}
