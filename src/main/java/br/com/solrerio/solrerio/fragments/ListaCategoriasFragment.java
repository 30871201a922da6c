/*
 * Shows the category list. onCreateView puts up a top loading banner, asks ControllerCategorias to
 * list categories, and then calls setListaCategorias, which reads the local CategoriaDao table and
 * binds it to the ListView through a SimpleAdapter. When the table is still empty, the read is
 * retried on the shared Handler, and onDestroyView clears that Handler's queue. Tapping a row
 * passes the matching Categoria to EstabelecimentosListaFragment, which replaces the main frame
 * and goes on the back stack.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Categoria;
import br.com.solrerio.solrerio.controllers.ControllerCategorias;
import br.com.solrerio.solrerio.dao.CategoriaDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.TopLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaCategoriasFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvCategorias;
    private View v;
    /**
     * Kept after binding so onItemClick can map a row position back to its Categoria; the adapter
     * rows are built in this list's order.
     */
    private List<Categoria> listaCategorias;
    /**
     * Holds the delayed retries posted by setListaCategorias, so onDestroyView can drop all of
     * them in one call.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.lista_categorias_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);

        lvCategorias = (ListView) v.findViewById(R.id.listaCategorias_lvListasCategorias);
        lvCategorias.setOnItemClickListener(this);

        // The banner is hidden only by setListaCategorias once rows are found; while the table
        // stays empty it remains visible.
        TopLoaderUtils.showHide(getActivity(), v, true, "Carregando Categorias...");

        ControllerCategorias controllerCategorias = new ControllerCategorias(getActivity());
        // setListaCategorias reads the table right after this call returns; if no rows are stored
        // yet, the delayed retry path takes over.
        controllerCategorias.listar(getActivity());

        setListaCategorias();

        return v;
    }

    @Override
    public void onResume () {

        IFooterFragment footer = ((IFooterFragment) getActivity(). getSupportFragmentManager()
                .findFragmentById(R.id.flFooter));
        if (footer != null) {
            footer.setElementsVisibility(false, false, false);
        }

        ((Main)getActivity()).setCustomTitle("Categorias");

        super.onResume();
    }

    private void setListaCategorias () {

        try {

            CategoriaDao dao = new CategoriaDao(getActivity());
            // No filter arrays are given here, unlike the id_usuario filter that
            // ListaComprasFragment passes to its DAO.
            listaCategorias = dao.listar(null, null, null);

            // An empty table reschedules this method every 2000 ms until at least one category
            // exists or the screen's view is destroyed.
            if (listaCategorias.size() > 0) {

                List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

                if (listaCategorias != null) {
                    for (Categoria categoria : listaCategorias) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        // Each map holds one entry under "categoria", the key named in from below,
                        // so SimpleAdapter writes it into listaCategorias_tvCategoria of each row.
                        item.put("categoria", categoria.getCategoria());
                        listMap.add(item);
                    }
                }

                int [] to = {R.id.listaCategorias_tvCategoria};
                String [] from = {"categoria"};
                SimpleAdapter adapter = new SimpleAdapter(getActivity(), listMap, R.layout.layout_listview_categorias, from, to);
                lvCategorias.setAdapter(adapter);

                // Reached only after rows are bound, so the banner never disappears over an empty
                // list.
                TopLoaderUtils.showHide(getActivity(), v, false, null);

            }
            else {

                // Categorias ainda não carregadas: tenta novamente em 2 segundos
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setListaCategorias();
                    }
                }, 2000);

            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        // Removes every pending retry, so no delayed setListaCategorias runs once this view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {

            // position indexes listaCategorias directly, which matches because the rows were built
            // in the same order; any exception here is only printed and no navigation happens.
            Categoria categoria = listaCategorias.get(position);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment f = new EstabelecimentosListaFragment();
            Bundle b = new Bundle();
            // The selected Categoria travels as a Serializable under this key; the receiving
            // fragment has to read the same key.
            b.putSerializable("00000014", categoria);
            f.setArguments(b);

            ft.replace(R.id.flMainFrame, f);
            // Back returns to this list, which runs onCreateView again and restarts the load.
            ft.addToBackStack("listaCategorias");
            ft.commit();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }}
