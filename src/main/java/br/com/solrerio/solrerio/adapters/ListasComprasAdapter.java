/*
 * Lists shopping lists by name, and each row also shows the name of its list model, read through
 * ModeloListaCompraDao. lista holds every list and listaOnList the filtered view built by filtrar.
 * addObject appends to lista and reapplies the stored filter. Once listaOnList exists, positions
 * given to getItem and getView refer to it.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ModeloListaCompra;
import br.com.solrerio.solrerio.dao.ModeloListaCompraDao;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ListasComprasAdapter extends BaseAdapter {

    private List<ListaCompra> listaOnList;
    private List<ListaCompra> lista;
    private String filtro;

    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * Created from the activity in the constructor and queried each time a row is bound.
     */
    private ModeloListaCompraDao modeloListaCompraDao;

    public ListasComprasAdapter(List<ListaCompra> lista, Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        modeloListaCompraDao = new ModeloListaCompraDao(activity);
    }

    /**
     * Creates lista if it is null, then reruns filtrar so the new list shows only if it matches
     * the stored filter.
     */
    public void addObject( ListaCompra listasCompras ) {
        if (lista == null){
            lista = new ArrayList<>();
        }
        lista.add(listasCompras);
        filtrar(filtro);
    }

    @Override
    public int getCount() {
        return listaOnList != null ? listaOnList.size() : lista != null ? lista.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listaOnList != null ? listaOnList.get(position) : lista != null ? lista.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matching is whole-name equality ignoring case, not substring: "Feira" keeps a list named
     * "feira" but not one named "Feira do mês". A null or empty filter keeps every list, and a
     * null filter still builds listaOnList. Errors go to a toast, and the view is refreshed in
     * every case.
     */
    public void filtrar( String filtro ) {
        this.filtro = filtro;
        try {
            if (lista != null) {
                if (listaOnList == null) {
                    listaOnList = new ArrayList<>();
                } else {
                    listaOnList.clear();
                }
                for (ListaCompra item : lista) {
                    if (filtro != null && filtro.length() > 0) {
                        if ( filtro.toLowerCase().equals( item.getListaCompras().toLowerCase() ) ) {
                            listaOnList.add(item);
                        }
                    } else {
                        listaOnList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), activity);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When lista is null, convertView is returned as given.
        if ( lista != null ) {
            final ViewHolder holder;
            if ( convertView==null ) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_lista_listas_compras, null);
                convertView.setTag(holder);
                holder.tvNomeLista = (TextView) convertView.findViewById(R.id.listaListasCompras_tvNomeListaCompras);
                holder.tvModelo = (TextView) convertView.findViewById(R.id.listaListasCompras_tvModeloListaCompras);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListaCompra item;
            if (listaOnList!=null) {
                item = listaOnList.get(position);
            } else {
                item = lista.get(position);
            }

            holder.tvNomeLista.setText(item.getListaCompras());

            // The model is looked up once for every row bound. If the lookup fails, the model text
            // stays empty rather than a recycled view's previous model.
            holder.tvModelo.setText("");
            try {
                ModeloListaCompra modelo = modeloListaCompraDao.get(item.getIdModeloListaCompras());
                holder.tvModelo.setText(modelo.getModelo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Caches the two text views of a row for reuse through the view tag.
     */
    static class ViewHolder {
        TextView tvNomeLista;
        TextView tvModelo;
    }

}
