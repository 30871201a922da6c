/*
 * Lists the logged-in user's shopping lists and lets the user create, edit and delete them. The
 * user comes from the activity intent extras, where LoginFragment stores it under the same key. A
 * background sync of list models is started, and then carregarListasCompras reads the user's lists
 * from ListaCompraDao or, if none are stored, asks ControllerListaCompras for them. A tap stores
 * the chosen list and opens an options dialog, whose onClick either opens
 * CadastroListaCompraFragment for editing or sends a delete whose outcome arrives in
 * setRetornoExcluido.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListasComprasAdapter;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerListaCompras;
import br.com.solrerio.solrerio.dao.ListaCompraDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaModelosListasCompras;

import java.util.List;

public class ListaComprasFragment extends Fragment implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    private View v;
    /**
     * Set by onItemClick and read by the dialog callback, so the dialog acts on the last tapped
     * row.
     */
    private ListaCompra listaCompraSelecionada;
    private Usuario usuario;
    private LinearLayout btNovo;
    private ListView lvListaCompras;
    /**
     * Replaced by setAdapter, so onItemClick positions refer to the list currently shown.
     */
    private List<ListaCompra> listasCompras;
    private LinearLayout llPainelLoad;
    private AlertDialog dialog;
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.lista_compras_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);

        // If the extras or the key are absent, usuario stays null and the id lookup in
        // carregarListasCompras throws inside its try, so nothing is bound.
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("00000003")) {
                usuario = (Usuario)b.getSerializable("00000003");
            }
        }

        btNovo = (LinearLayout) v.findViewById(R.id.listaCompras_btNovo);
        lvListaCompras = (ListView) v.findViewById(R.id.listaCompras_lvListasCompras);
        lvListaCompras.setOnItemClickListener(this);
        llPainelLoad = (LinearLayout) v.findViewById(R.id.painelLoading);

        btNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment f = new CadastroListaCompraFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The new-list form replaces the main frame; back returns here.
                ft.replace(R.id.flMainFrame, f);
                ft.addToBackStack("listasCompras");
                ft.commit();

            }
        });

        // The models offered by the list form come from the server.
        new SincronizacaoAutomaticaModelosListasCompras(getActivity(), usuario).start();

        carregarListasCompras();
        return v;

    }

    private void carregarListasCompras () {

        try {

            ListaCompraDao listaCompraDao = new ListaCompraDao(getActivity());

            // Only rows whose id_usuario equals the current user's id are requested.
            listasCompras = listaCompraDao.listar(new String [] {"id_usuario"}, new String [] {"="}, new String [] {String.valueOf(usuario.getIdUsuario())});

            // A non-empty local result is shown directly; an empty one goes to the server, so
            // after deleting the last list the server is queried again.
            if (listasCompras.size() > 0) {
                setAdapter(listasCompras);
            }
            else {
                getListaFromWebService();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getListaFromWebService () {

        try {

            ControllerListaCompras c = new ControllerListaCompras();
            // The loading panel and this fragment are handed to the controller; nothing is bound
            // here, so the list appears only when a result reaches setAdapter.
            c.getListaCompras(usuario, llPainelLoad, this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used for both the local and the fetched result; it also replaces listasCompras so that
     * position lookups in onItemClick match the rows shown.
     */
    public void setAdapter (List<ListaCompra> listaCompras) {

        listasCompras = listaCompras;

        ListasComprasAdapter listasComprasAdapter = new ListasComprasAdapter(listasCompras, getActivity());
        lvListaCompras.setAdapter(listasComprasAdapter);

    }

    @Override
    public void onResume () {

        IFooterFragment footer = ((IFooterFragment) getActivity(). getSupportFragmentManager()
                .findFragmentById(R.id.flFooter));
        if (footer != null) {
            footer.setElementsVisibility(false, false, false);
        }

        ((Main) getActivity()).setCustomTitle ("Listas de Compras");

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes listasCompras, the same list the current adapter was built from.
        this.listaCompraSelecionada = listasCompras.get(position);

        showDialogOptionsMenu();

    }

    private void showDialogOptionsMenu () {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // The index of each entry is the which value handled in onClick: 0 edits, 1 deletes.
        String [] items = {"Editar Lista", "Excluir Lista"};

        b.setItems(items, this);

        b.create().show();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Fragment f = null;
        Bundle b = null;

        switch (which) {

            // Edit: the form receives the selected list as a Serializable under its key and is
            // opened in the main frame below.
            case 0:

                f = new CadastroListaCompraFragment();
                b = new Bundle();
                b.putSerializable("00000009", listaCompraSelecionada);
                f.setArguments(b);

                break;

            case 1:

                // Delete leaves f null, so no navigation happens here; the outcome comes back
                // through setRetornoExcluido.
                excluirListaCompra(listaCompraSelecionada);

                break;

            default:

                break;

        }

        // Only the edit branch sets f, so only edit changes screens.
        if (f != null) {

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.flMainFrame, f);
            ft.addToBackStack("listasCompras");
            ft.commit();

        }

    }

    private void excluirListaCompra (ListaCompra listaCompra) {

        try {

            // Kept in a field so setRetornoExcluido can dismiss it when the result returns.
            progress = ProgressDialog.show(getActivity(), "Excluir Lista de Compras",
                    "Por favor aguarde, enviando solicitação...");

            ControllerListaCompras c = new ControllerListaCompras();
            c.deleteListaCompras(listaCompra, this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRetornoExcluido (boolean sucesso, String mensagem) {

        // The null check covers a result arriving when excluirListaCompra never showed a dialog.
        if (progress != null) {
            progress.dismiss();
        }

        if (sucesso) {

            MessageUtil.showToast("Lista de compras excluida com sucesso!", getActivity());
            // Reloads from the local table; if the deleted list was the last one, this falls
            // through to a server fetch.
            carregarListasCompras();

        }
        else {
            showMensagemErro(mensagem);
        }

    }

    private void showMensagemErro (String mensagem) {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // The controller's message is shown as given, in a dialog with no buttons.
        b.setMessage(mensagem);

        b.create().show();

    }

}
