/*
 * Fills a dialog with two spinners and a text field. On OK it stores the chosen state, city and
 * category in fields, then calls the fragment's refinar, which reads them back through the
 * getters. A field is null when its filter is off, and Cancel leaves the previous values in place.
 * The states come from a string array resource. The categories come from the local database,
 * listed after an "all" entry.
 */
package br.com.solrerio.solrerio.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Categoria;
import br.com.solrerio.solrerio.dao.CategoriaDao;
import br.com.solrerio.solrerio.fragments.EstabelecimentosListaFragment;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Diálogo de refinamento da busca de estabelecimentos: estado, cidade e categoria. A primeira
 * opção de estado e de categoria tira o filtro; a categoria começa na que abriu a lista.
 */
public class DialogRefinarBuscaEstabelecimentos {

    private EstabelecimentosListaFragment ft;
    private String estado;
    private String cidade;
    private Categoria categoria;

    public DialogRefinarBuscaEstabelecimentos(EstabelecimentosListaFragment ft) {
        this.ft = ft;
    }

    public void create(String estadoAtual) {
        View v = ft.getActivity().getLayoutInflater().inflate(R.layout.dialog_refinar_estabelecimentos, null);
        final Spinner spEstado = (Spinner) v.findViewById(R.id.refinarEstabelecimentos_spEstado);
        final EditText etCidade = (EditText) v.findViewById(R.id.refinarEstabelecimentos_etCidade);
        final Spinner spCategoria = (Spinner) v.findViewById(R.id.refinarEstabelecimentos_spCategoria);

        final List<String> estados = Arrays.asList(ft.getResources().getStringArray(R.array.arr_estados_desc));
        spEstado.setAdapter(new ArrayAdapter<String>(ft.getActivity(), android.R.layout.simple_spinner_dropdown_item, estados));
        // A result greater than 0 skips both a state not in the list (-1) and the first entry,
        // which is selected by default anyway.
        if (estadoAtual != null && estados.indexOf(estadoAtual) > 0) {
            spEstado.setSelection(estados.indexOf(estadoAtual));
        }

        // nomes has the "all" entry at 0 and categorias does not, so spinner position p maps to
        // categorias.get(p - 1).
        final List<Categoria> categorias = new ArrayList<Categoria>();
        List<String> nomes = new ArrayList<String>();
        nomes.add(ft.getString(R.string.places_todas));
        // On a database failure a toast is shown and only the "all" entry is offered, so the
        // dialog still opens.
        try {
            categorias.addAll(new CategoriaDao(ft.getActivity()).listar(null, null, null));
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), ft.getActivity());
        }
        Bundle b = ft.getArguments();
        // The category that opened the list, if any, is taken from the fragment's arguments.
        Categoria inicial = (b != null) ? (Categoria) b.getSerializable("00000014") : null;
        int selecionada = 0;
        for (Categoria c : categorias) {
            nomes.add(c.getCategoria());
            // Matched by id. With categories of ids 5 and 9 and an initial id 9, nomes is [all,
            // name of 5, name of 9] and position 2 is preselected. Without a match, position 0
            // stays.
            if (inicial != null && inicial.getIdCategoria() == c.getIdCategoria()) {
                selecionada = nomes.size() - 1;
            }
        }
        spCategoria.setAdapter(new ArrayAdapter<String>(ft.getActivity(), android.R.layout.simple_spinner_dropdown_item, nomes));
        spCategoria.setSelection(selecionada);

        AlertDialog.Builder builder = new AlertDialog.Builder(ft.getActivity());
        builder.setTitle(R.string.places_refinar_busca);
        builder.setView(v);
        builder.setNegativeButton(R.string.places_cancelar, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions are read only when OK is pressed; position 0 in either spinner turns
                // that filter off.
                int pos = spEstado.getSelectedItemPosition();
                estado = pos > 0 ? estados.get(pos) : null;
                String texto = etCidade.getText().toString().trim();
                // An empty or whitespace-only city means no city filter.
                cidade = texto.length() > 0 ? texto : null;
                pos = spCategoria.getSelectedItemPosition();
                categoria = pos > 0 ? categorias.get(pos - 1) : null;
                // Called after all three fields are set, so refinar sees the new values together.
                ft.refinar();
            }
        });
        builder.create().show();
    }

    public String getEstado() {
        return estado;
    }

    public String getCidade() {
        return cidade;
    }

    public Categoria getCategoria() {
        return categoria;
    }
}
