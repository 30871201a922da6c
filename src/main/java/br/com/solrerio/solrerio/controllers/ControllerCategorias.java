/*
 * Starts the category sync only when a connection exists. Offline it does nothing, and any
 * exception raised while checking or starting is printed and then swallowed.
 */
package br.com.solrerio.solrerio.controllers;

import android.content.Context;

import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaCategorias;

/**
 * Brings the categories from the server into the local table; the list screen reads that table.
 */
public class ControllerCategorias {

    private Context context;

    public ControllerCategorias(Context context) {
        this.context = context;
    }

    public void listar(Context ctx) {
        try {
            // A null argument falls back to the Context given to the constructor.
            Context c = (ctx != null) ? ctx : context;
            DetectaConexao d = new DetectaConexao(c);
            if (d.existeConexao()) {
                SincronizacaoAutomaticaCategorias sincCategorias = new SincronizacaoAutomaticaCategorias(c);
                sincCategorias.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
