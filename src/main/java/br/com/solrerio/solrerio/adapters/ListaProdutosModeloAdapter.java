/*
 * Shows template products, each with a counter held in quantidades, which runs parallel to lista
 * by index and starts at zero for every product. filtrar builds a filtered listaOnList.
 * addQuantidade and getView map a visible position to its item and then, through lista.indexOf, to
 * that item's counter. getListaProdutos turns every product whose count is above zero into a new
 * ListaCompraProduto. The constructor iterates the list it is given, so that list must not be
 * null.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.ModeloProduto;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ListaProdutosModeloAdapter extends BaseAdapter {

    private List<ModeloProduto> listaOnList;
    private List<ModeloProduto> lista;
    /**
     * quantidades.get(i) is the counter for lista.get(i). Nothing in this class adds to or removes
     * from lista, so the two stay aligned.
     */
    private List<Double> quantidades;
    private String filtro;

    private final LayoutInflater inflater;
    private final Activity activity;

    public ListaProdutosModeloAdapter(List<ModeloProduto> lista, Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        this.quantidades = new ArrayList<>();
        for ( ModeloProduto produto : this.lista ) {
            this.quantidades.add(0d);
        }
    }

    /**
     * getItem resolves the position in the filtered list when there is one. indexOf returns the
     * first equal product in lista, so equal duplicates share the first one's counter.
     */
    public void addQuantidade(int position) {
        if ( lista != null ) {
            ModeloProduto item = (ModeloProduto) getItem(position);
            quantidades.set( lista.indexOf(item), quantidades.get(lista.indexOf(item)) + 1);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Walks lista and quantidades together with i. For example, counts [0, 2, 1] give two items
     * with quantities 2 and 1, in lista order.
     */
    public List<ListaCompraProduto> getListaProdutos() {
        List<ListaCompraProduto> listaProdutos = new ArrayList<>();
        int i = 0;
        for ( ModeloProduto p : lista ) {
            double qtd = quantidades.get(i);
            if ( qtd > 0 ) {
                ListaCompraProduto modeloCompraProduto = new ListaCompraProduto();
                modeloCompraProduto.setProduto(p.getProduto());
                modeloCompraProduto.setQuantidade(qtd);
                listaProdutos.add(modeloCompraProduto);
            }
            i++;
        }
        return listaProdutos;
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
     * Keeps products whose name contains the filter, ignoring case. A null or empty filter still
     * rebuilds listaOnList, with every product in it.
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
                for (ModeloProduto item : lista) {
                    if (filtro != null && filtro.length() > 0) {
                        if ( item.getProduto().toLowerCase().contains(filtro.toLowerCase()) ) {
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
        if ( lista != null ) {
            final ViewHolder holder;
            if ( convertView==null ) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_lista_produtos_lista_compras, null);
                convertView.setTag(holder);
                holder.tvNomeProduto = (TextView) convertView.findViewById(R.id.listaListasCompras_tvNomeProduto);
                holder.tvQuantidade = (TextView) convertView.findViewById(R.id.listaListasCompras_tvQuantidade);
                holder.imAddQtd = (ImageView) convertView.findViewById(R.id.listaListasCompras_imAddQuantidade);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ModeloProduto item;
            if (listaOnList!=null) {
                item = listaOnList.get(position);
            } else {
                item = lista.get(position);
            }

            holder.tvNomeProduto.setText(item.getProduto());

            // The counter is a Double, so a count of two is shown as "2.0".
            holder.tvQuantidade.setText(String.valueOf(quantidades.get(lista.indexOf(item))));

        }
        return convertView;
    }

    /**
     * Caches a row's child views. imAddQtd is looked up but not bound in getView.
     */
    static class ViewHolder {
        TextView tvNomeProduto;
        TextView tvQuantidade;
        ImageView imAddQtd;
    }

}
