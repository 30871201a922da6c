/*
 * Lets the user choose quantities of products. Each Produto is wrapped in a map under "produto",
 * with an Integer count under "quantidade" that starts at 0, and the maps are held in
 * listaProdutos. filtrar fills listaProdutosOnList with the same map objects, so addQtd and setQtd
 * on a filtered position update the master entry. getProdutosSelecionados copies the entries with
 * a count above zero. Each row shows the name, the price in Brazilian real format, the count and a
 * downloaded image.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ListaSelecaoProdutosAdapter extends BaseAdapter {

    private List<Produto> lista;
    /**
     * It is initialized empty at declaration, so it is not null even when the constructor receives
     * no products.
     */
    private List<Map<String, Object>> listaProdutos = new ArrayList<>();
    /**
     * Null until the first filtrar call. After that it stays set, and every position refers to it.
     */
    private List<Map<String, Object>> listaProdutosOnList;
    private final LayoutInflater inflater;
    private final Activity activity;
    private DownloadImagemUtil downloader;

    public ListaSelecaoProdutosAdapter(List<Produto> lista, Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        this.downloader = new DownloadImagemUtil(activity);
        // With a null or empty input list, listaProdutos stays empty, and getCount is then 0.
        if ( lista!=null && lista.size() > 0 ) {
            listaProdutos = new ArrayList<>();
            for ( Produto p : lista ) {
                Map<String, Object> item = new HashMap<>();
                item.put("produto", p);
                item.put("quantidade", 0);
                listaProdutos.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return listaProdutosOnList != null ? listaProdutosOnList.size() : listaProdutos != null ? listaProdutos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listaProdutosOnList != null ? listaProdutosOnList.get(position) : listaProdutos != null ? listaProdutos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the maps whose product name contains the filter, ignoring case; an empty filter
     * matches every name. With a null filter, toLowerCase throws on the first item, so the
     * exception message goes to a toast and notifyDataSetChanged is skipped.
     */
    public void filtrar(String filtro) {
        try {
            if ( listaProdutos != null ) {
                if ( listaProdutosOnList == null ) {
                    listaProdutosOnList = new ArrayList<>();
                } else {
                    listaProdutosOnList.clear();
                }
                for (Map<String, Object> item : listaProdutos) {
                    Produto p = (Produto) item.get("produto");
                    if (p.getProduto().toLowerCase().contains(filtro.toLowerCase())) {
                        listaProdutosOnList.add(item);
                    }
                }
                notifyDataSetChanged();
            }
        } catch ( Exception e) {
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), activity);
        }
    }

    /**
     * The cast to Integer relies on every "quantidade" value being stored as an int, which the
     * constructor, setQtd and clearQtdAllItens all do.
     */
    public void addQtd( int pos ) {
        Map<String, Object> item;
        if ( listaProdutosOnList != null ) {
            item = listaProdutosOnList.get(pos);
        } else {
            item = listaProdutos.get(pos);
        }
        item.put("quantidade", ((Integer) item.get("quantidade")) + 1 );
        notifyDataSetChanged();
    }

    /**
     * Overwrites the count at the visible position, for example 0 to deselect an item.
     */
    public void setQtd( int pos, int qtd) {
        Map<String, Object> item;
        if ( listaProdutosOnList != null ) {
            item = listaProdutosOnList.get(pos);
        } else {
            item = listaProdutos.get(pos);
        }
        item.put("quantidade", qtd );
        notifyDataSetChanged();
    }

    /**
     * Resets every entry in listaProdutos, including the ones the filter hides.
     */
    public void clearQtdAllItens() {
        for ( Map<String, Object> item : listaProdutos ) {
            item.put("quantidade", 0 );
        }
        notifyDataSetChanged();
    }

    /**
     * Returns new maps, so changing the result does not touch the adapter's entries, though the
     * Produto objects are shared. The order follows listaProdutos, whatever filter is active.
     */
    public List<Map<String, Object>> getProdutosSelecionados() {
        List<Map<String, Object>> lista = new ArrayList<>();
        if ( listaProdutos != null ) {
            for ( Map<String, Object> map : listaProdutos ) {
                if ( (Integer)map.get("quantidade") > 0) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("produto", map.get("produto"));
                    item.put("quantidade", map.get("quantidade"));
                    lista.add(item);
                }
            }
        }
        return lista;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checks lista, but the rows come from listaProdutos, which is empty when the input list
        // was null.
        if ( lista != null ) {
            final ViewHolder holder;
            if ( convertView==null ) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_reserva_selecao_produtos, null);
                convertView.setTag(holder);
                holder.tvNomeProduto = (TextView) convertView.findViewById(R.id.reservaSelecionarProduto_tvNomeProduto);
                holder.tvPrecoProduto = (TextView) convertView.findViewById(R.id.reservaSelecionarProduto_tvPrecoProduto);
                holder.tvQuantidadeProduto = (TextView) convertView.findViewById(R.id.reservaSelecionarProduto_tvQtdProduto);
                holder.imImagem = (ImageView) convertView.findViewById(R.id.reservaSelecionarProduto_imFotoProduto);
                holder.pgProgress = (ProgressBar) convertView.findViewById(R.id.reservaSelecionarProduto_pgProgress);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> item;
            if ( listaProdutosOnList != null ) {
                item = listaProdutosOnList.get(position);
            } else {
                item = listaProdutos.get(position);
            }

            // Formats values as Brazilian currency, for example 12.5 as R$ 12,50.
            NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

            Produto produto = (Produto) item.get("produto");
            int quantidade = (Integer) item.get("quantidade");

            holder.tvNomeProduto.setText( produto.getProduto() );
            holder.tvPrecoProduto.setText(nf.format(produto.getValor()));
            holder.tvQuantidadeProduto.setText(quantidade + "");
            // Each binding requests the image for the current product into the row's ImageView and
            // progress bar, including recycled rows.
            downloader.download(
                activity,
                "http://app-server.example" + produto.getImg(),
                holder.imImagem,
                holder.pgProgress
            );

        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvPrecoProduto;
        TextView tvNomeProduto;
        TextView tvQuantidadeProduto;
        ImageView imImagem;
        ProgressBar pgProgress;
    }

}
