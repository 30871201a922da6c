/*
 * Sets up the messages screen: it inflates the layout and looks up the message ListView but binds
 * no adapter to it, and on resume it titles the screen and adjusts the footer.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;

public class ListaMensagensFragment extends Fragment {

    private TextView tvTabConversas;
    private TextView tvTabContatos;

    private ListView lvMensagens;
    private ListView lvContatos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.lista_mensagens_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);

        lvMensagens = (ListView) v.findViewById(R.id.listaMensagens_lvListaMensagens);

        return v;

    }

    @Override
    public void onResume () {

        IFooterFragment footer = ((IFooterFragment) getActivity(). getSupportFragmentManager()
                .findFragmentById(R.id.flFooter));
        if (footer != null) {
            // The other screens here pass all false; this one shows the first two footer elements
            // and hides the third.
            footer.setElementsVisibility(true, true, false);
        }

        ((Main) getActivity()).setCustomTitle ("Mensagens");

        super.onResume();

    }
}
