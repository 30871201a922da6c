/*
 * Backs a list view of shopping-list products, keeping the full list in lista and, once filtrar
 * has run with a non-null filter, a filtered view in listaOnList. getCount, getItem, getView,
 * addQuantidade and addObject all index into listaOnList when it exists and into lista otherwise.
 * addListItens and addObject change lista and then rerun filtrar with the stored filter, so the
 * visible list follows the change. removeProduto removes from both lists itself. Both lists hold
 * the same item objects, so a quantity change made through one is seen through the other.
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
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ListaProdutosListaComprasAdapter  extends BaseAdapter {

    /**
     * Filtered view of lista. It stays null until filtrar first runs with a non-null filter, and
     * while it is null every accessor falls back to lista.
     */
    private List<ListaCompraProduto> listaOnList;
    private List<ListaCompraProduto> lista;
    /**
     * Last filter given to filtrar. addListItens and addObject reapply it after they change lista.
     */
    private String filtro;

    private final LayoutInflater inflater;
    private final Activity activity;

    public ListaProdutosListaComprasAdapter(List<ListaCompraProduto> lista, Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
    }

    /**
     * List.remove(Object) matches by equals and removes only the first match in each list.
     */
    public void removeProduto(ListaCompraProduto item) {
        lista.remove(item);
        if ( listaOnList!=null && listaOnList.contains(item) ) {
            listaOnList.remove(item);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Creates lista if it is null, appends every given item, then reruns filtrar, so new items
     * appear only if they match the stored filter.
     */
    public void addListItens(List<ListaCompraProduto> listaCompraProdutoParaMesclar) {
        if (lista == null){
            lista = new ArrayList<>();
        }
        for( ListaCompraProduto listaCompraProduto : listaCompraProdutoParaMesclar) {
            lista.add(listaCompraProduto);
        }
        filtrar(filtro);
    }

    public List<ListaCompraProduto> getItensLista() {
        return lista;
    }

    /**
     * A negative posicaoSelecionada appends the item; otherwise it replaces the item at that
     * visible position. When a filter is active, the position is in listaOnList, so the old item
     * is located in lista by indexOf. For example, if the filter shows lista items 3 and 7,
     * position 1 replaces lista[7] and listaOnList[1].
     */
    public void addObject(ListaCompraProduto listaCompraProduto, int posicaoSelecionada) {
        if (lista == null){
            lista = new ArrayList<>();
        }
        if ( this.listaOnList != null ) {
            if ( posicaoSelecionada<0 ) {
                System.out.println("Adicionando na listaOnList");
                this.listaOnList.add(listaCompraProduto);
                this.lista.add(listaCompraProduto);
            } else {
                System.out.println("Alterando na listaOnList");
                this.lista.set(this.lista.indexOf(this.listaOnList.get(posicaoSelecionada)), listaCompraProduto);
                this.listaOnList.set(posicaoSelecionada, listaCompraProduto);
            }
        } else {
            if ( posicaoSelecionada<0 ) {
                System.out.println("Adicionando na lista");
                this.lista.add(listaCompraProduto);
            } else {
                System.out.println("Alterando na lista");
                this.lista.set(posicaoSelecionada, listaCompraProduto);
            }
        }
        filtrar(filtro);
    }

    /**
     * Adds one to the quantity of the item at the visible position. Because both lists share the
     * item, the new count survives later filter changes.
     */
    public void addQuantidade(int position) {
        if ( listaOnList != null ) {
            listaOnList.get(position).setQuantidade( listaOnList.get(position).getQuantidade() + 1);
        } else {
            lista.get(position).setQuantidade( lista.get(position).getQuantidade() + 1);
        }
        this.notifyDataSetChanged();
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
     * Rebuilds listaOnList from lista. A non-empty filter keeps items whose product name contains
     * it, ignoring case, so "arr" keeps "Arroz"; an empty filter keeps every item. A null filter
     * leaves listaOnList as it was. Errors are printed and shown as a toast, and the view is
     * refreshed in every case.
     */
    public void filtrar( String filtro ) {
        this.filtro = filtro;
        try {
            if (filtro != null) {
                if (lista != null) {
                    if (listaOnList == null) {
                        listaOnList = new ArrayList<>();
                    } else {
                        listaOnList.clear();
                    }
                    for (ListaCompraProduto item : lista) {
                        if (filtro != null && filtro.length() > 0) {
                            if ( item.getProduto().toLowerCase().contains(filtro.toLowerCase()) ) {
                                listaOnList.add(item);
                            }
                        } else {
                            listaOnList.add(item);
                        }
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
        // When lista is null, convertView is returned as given, which may be null.
        if ( lista != null ) {
            final ViewHolder holder;
            // A row is inflated only when the list view offers no recycled one. The holder stored
            // in the tag spares the findViewById calls when a row is reused.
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

            ListaCompraProduto item;
            if (listaOnList!=null) {
                item = listaOnList.get(position);
            } else {
                item = lista.get(position);
            }

            holder.tvNomeProduto.setText(item.getProduto());

            holder.tvQuantidade.setText(String.valueOf(item.getQuantidade()));

        }
        return convertView;
    }

    /**
     * Caches a row's child views. imAddQtd is looked up but nothing is bound to it in getView.
     */
    static class ViewHolder {
        TextView tvNomeProduto;
        TextView tvQuantidade;
        ImageView imAddQtd;
    }

}
