/*
 * Shared steps for the list-screen tests. abrirLogado builds a set-up Main after logar, and every
 * later helper reads the main field, so abrirLogado (or an equivalent assignment) must run first.
 * Screens are reached through the side menu or by clicks, and the current screen is whatever
 * fragment sits in flMainFrame. Each interaction helper drains the main looper afterwards, so
 * posted work and fragment transactions settle before the next check.
 */
package br.com.solrerio.solrerio.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.TesteBase;
import br.com.solrerio.solrerio.activities.Main;

/** Steps of the lists/places tests: Main logged in, side menu, the screen in flMainFrame, taps. */
public abstract class ListasTesteBase extends TesteBase {

    protected Main main;

    protected Main abrirLogado() throws Exception {
        // logar runs before the activity is built, so Main starts already logged in.
        logar();
        main = Robolectric.buildActivity(Main.class).setup().get();
        return main;
    }

    protected void menu(String titulo) {
        clicar(main.findViewById(R.id.main_btMenu));
        ListView lv = (ListView) main.findViewById(R.id.main_lvMenu);
        // Every adapter entry equal to the title is clicked, and the item id passed equals its
        // position. If no entry matches, the screen stays as it was.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (titulo.equals(lv.getAdapter().getItem(i))) lv.performItemClick(null, i, i);
        }
        ocioso();
    }

    protected Fragment tela() {
        return main.getSupportFragmentManager().findFragmentById(R.id.flMainFrame);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T ver(int id) {
        // Fails if flMainFrame holds no fragment or its view is not created yet. The unchecked
        // cast lets callers assign the result straight to the widget type they expect.
        return (T) tela().getView().findViewById(id);
    }

    protected static void clicar(View v) {
        v.performClick();
        ocioso();
    }

    protected static void tocarItem(ListView lv, int posicao) {
        lv.performItemClick(null, posicao, posicao);
        ocioso();
    }

    protected static AlertDialog dialogo() {
        // The most recent dialog Robolectric saw, possibly already dismissed; null if none was
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's adapter of a list (the stand-in RecyclerView shows it through a bridge), to bind a row it already showed. */
    protected static <A extends RecyclerView.Adapter<?>> A adaptador(RecyclerView rv) {
        // Reads the private field named adaptador by reflection, so the field must exist under
        // that name on the RecyclerView.
        return ReflectionHelpers.getField(rv, "adaptador");
    }

    /** The colour a view's background shows (none: transparent). */
    protected static int fundo(View v) {
        // A null background or any drawable that is not a plain colour counts as transparent.
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.TRANSPARENT;
    }
}
