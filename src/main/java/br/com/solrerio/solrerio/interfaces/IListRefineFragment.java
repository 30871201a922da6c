package br.com.solrerio.solrerio.interfaces;

/**
 * A list screen the footer's refine button can act on: it opens its refine dialog, and the dialog
 * calls refinar() with the choices made.
 */
public interface IListRefineFragment {

    void showDialogRefinar();

    void refinar();
}
