package br.com.solrerio.solrerio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.fragments.PromocoesFragment;

/**
 * Aberta pela notificação de promoções: é a Main com a lista das promoções em vigor (argumento
 * "abrir_promocao") em flMainFrame.
 */
public class AbrirPromocaoActivity extends Main {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation. After a restore the fragment manager brings back the pushed
        // list, and replacing again would stack a second copy. Back returns to the screen Main put
        // in flMainFrame.
        if (savedInstanceState == null && getIntent().hasExtra("abrir_promocao")) {
            Fragment f = new PromocoesFragment();
            f.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flMainFrame, f)
                    .addToBackStack("abrir_promocao")
                    .commit();
        }
    }
}
