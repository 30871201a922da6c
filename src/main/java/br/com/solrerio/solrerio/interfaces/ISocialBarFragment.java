package br.com.solrerio.solrerio.interfaces;

import br.com.solrerio.solrerio.beans.Estabelecimento;

/**
 * Host of the social bar: gives the establishment shown (it may be null) and opens its products.
 */
public interface ISocialBarFragment {

    Estabelecimento getEstabelecimento();

    void abrirListaProdutos();
}
