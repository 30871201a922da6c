package br.com.solrerio.solrerio.interfaces;

/**
 * A list screen the footer's search field can filter by text.
 */
public interface ListFilterFragment {

    void filtrar(String filtro);
}
