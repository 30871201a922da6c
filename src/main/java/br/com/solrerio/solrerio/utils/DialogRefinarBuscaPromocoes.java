/*
 * Offers a single-choice list of the states found in the stored promotions, after a first "all"
 * row. A tapped row is held in selecionado until OK. OK then saves the state and calls the
 * fragment's refinar, which reads it through getEstado.
 */
package br.com.solrerio.solrerio.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.dao.PromocaoDao;
import br.com.solrerio.solrerio.fragments.PromocoesFragment;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Diálogo de refinamento da busca de promoções: escolhe o estado entre os estados das promoções
 * guardadas. A primeira opção tira o filtro de estado.
 */
public class DialogRefinarBuscaPromocoes {

    private PromocoesFragment ft;
    private String estado;
    private int selecionado;

    public DialogRefinarBuscaPromocoes(PromocoesFragment ft) {
        this.ft = ft;
    }

    public void create(String estadoAtual) {
        // Preset to the current filter, so getEstado still returns it when the dialog is
        // cancelled.
        estado = estadoAtual;

        final List<String> estados = new ArrayList<String>();
        estados.add(ft.getActivity().getString(R.string.promocoes_refinar_todos));
        try {
            PromocaoDao promocaoDao = new PromocaoDao(ft.getActivity());
            for (String e : promocaoDao.getListaEstados()) {
                // Null or empty states are left out, so no blank row appears.
                if (e != null && e.length() > 0) estados.add(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), ft.getActivity());
        }

        // A null current state, or one not in the list, selects the "all" row at 0.
        selecionado = estadoAtual != null && estados.indexOf(estadoAtual) > 0 ? estados.indexOf(estadoAtual) : 0;

        AlertDialog.Builder b = new AlertDialog.Builder(ft.getActivity());
        b.setTitle(R.string.promocoes_refinar_titulo);
        b.setSingleChoiceItems(estados.toArray(new String[estados.size()]), selecionado, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selecionado = which;
            }
        });
        b.setNegativeButton(R.string.agenda_btDialogCancelar, null);
        b.setPositiveButton(R.string.promocoes_refinar_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The rows and estados share indexes, so any row but 0 maps straight to its state
                // text; row 0 clears the filter.
                estado = selecionado > 0 ? estados.get(selecionado) : null;
                ft.refinar();
            }
        });
        b.create().show();
    }

    public String getEstado() {
        return estado;
    }
}
