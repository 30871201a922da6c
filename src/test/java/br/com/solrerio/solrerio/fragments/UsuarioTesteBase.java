/*
 * Builds a logged-out Main through Robolectric and keeps it in main. Small helpers read and fill
 * text fields by id, either in the current screen or under a given root such as a dialog. entrar
 * fills both login fields and taps the button.
 */
package br.com.solrerio.solrerio.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;

/** Steps of the user-screen tests: Main logged out, typing into the screen in flMainFrame, logging in. */
public abstract class UsuarioTesteBase extends ListasTesteBase {

    protected Main abrir() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        return main;
    }

    protected String texto(int id) {
        return ((TextView) ver(id)).getText().toString();
    }

    protected void digitar(int id, String texto) {
        ((EditText) ver(id)).setText(texto);
    }

    protected static void digitar(View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }

    /**
     * Only taps the button; callers wait for the login reply themselves.
     */
    protected void entrar(String celular, String senha) {
        digitar(R.id.login_etCelular, celular);
        digitar(R.id.login_etSenha, senha);
        clicar(ver(R.id.login_btEntrar));
    }
}
