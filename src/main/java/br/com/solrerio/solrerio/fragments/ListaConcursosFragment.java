/*
 * Shows a fixed list of five contest locations built in code, with no data source, and opens a
 * dialog with a static layout when any row is tapped. onCreateView inflates the screen and calls
 * setAdapter, which binds the entries and registers the click listener. onResume only sets the
 * activity title.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaConcursosFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvListaConcursos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.lista_concursos_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);

        lvListaConcursos = (ListView)v.findViewById(R.id.concurso_lvListaConcursos);
        setAdapter();

        return v;

    }

    private void setAdapter () {

        // Each map has a single key, "nome", which from maps onto concurso_tvTarget in each row of
        // layout_lista_concursos.
        List<Map<String, Object>> hash = new ArrayList<Map<String, Object>>();

        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("nome", "Visc. Guarapuava Curitiba");
        hash.add(item1);

        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("nome", "Sete Setembro Curitiba");
        hash.add(item2);

        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("nome", "Batel Curitiba");
        hash.add(item3);

        Map<String, Object> item4 = new HashMap<String, Object>();
        item4.put("nome", "Siqueira Campos Rio de Janeiro");
        hash.add(item4);

        Map<String, Object> item5 = new HashMap<String, Object>();
        item5.put("nome", "Barata Ribeiro Rio de Janeiro");
        hash.add(item5);

        int [] to = {R.id.concurso_tvTarget};
        String [] from = {"nome"};

        // The rows appear in the order the maps were added above.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), hash, R.layout.layout_lista_concursos, from, to);
        lvListaConcursos.setAdapter(adapter);
        lvListaConcursos.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position is not used: every row opens the same layout_alert_lista_concursos
        // view, inflated anew on each tap.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.layout_alert_lista_concursos, null);

        b.setView(v);

        b.create().show();

    }

    @Override
    public void onResume () {

        ((Main) getActivity()).setCustomTitle ("Concursos");

        // Unlike the other list screens, the footer is not touched here, so it keeps whatever the
        // previous screen set.
        super.onResume();

    }


}
