/*
 * Adapts a list of Produto objects into rows for an adapter-backed list widget. Each row shows the
 * product name, its price formatted in Brazilian reais, and an image fetched from a server.
 * getView inflates the row layout only when no recycled view is passed in, and caches the row's
 * child views in a ViewHolder stored as the view's tag. It then fills those cached views from the
 * product at the requested position. A null list counts as empty.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SublistaBuscaProdutosAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Activity activity;
    private DownloadImagemUtil downloader;
    private List<Produto> lista;

    public SublistaBuscaProdutosAdapter(List<Produto> lista, Activity activity) {
        // Obtained once from the activity and reused by getView each time a new row has to be
        // inflated.
        this.inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        // A single downloader serves every row this adapter builds.
        this.downloader = new DownloadImagemUtil(activity);
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so the widget shows nothing instead of failing.
        return lista != null ? lista.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked here, so an index outside the list makes List.get
        // throw.
        return lista != null ? lista.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // When the list is null, the view passed in comes back unchanged and unfilled.
        if (lista != null) {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.layout_sublista_busca_produtos, null);
                v.setTag(holder);
                holder.imLogoProduto = (ImageView) v.findViewById(R.id.buscaProdutos_imLogoProduto);
                holder.pgLogoProduto = (ProgressBar) v.findViewById(R.id.buscaProdutos_pgLogoProduto);
                holder.tvNomeProduto = (TextView) v.findViewById(R.id.buscaProdutos_tvNomeProduto);
                holder.tvPreco = (TextView) v.findViewById(R.id.buscaProdutos_tvPrecoProduto);
                holder.llSubListaContainner = (LinearLayout) v.findViewById(R.id.buscaProdutos_llSublistaContainner);
            } else {
                // For a recycled row, the holder set at inflation already points at that row's
                // child views, so no lookups are repeated.
                holder = (ViewHolder) v.getTag();
            }
            Produto produto = lista.get(position);
            // Formats with the pt-BR currency rules, for example a value of 12.5 becomes "R$
            // 12,50".
            NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            holder.tvNomeProduto.setText(String.format("Produto: %s", produto.getProduto()));
            holder.tvPreco.setText(String.format("Valor: %s", nf.format(produto.getValor())));
            String img = produto.getImg();
            // The image path is appended directly to the server base URL. The downloader gets this
            // row's ImageView and ProgressBar, which in a recycled row are the same widgets that
            // earlier rows used.
            downloader.download(activity, "http://app-server.example" + img, holder.imLogoProduto, holder.pgLogoProduto);
        }
        return v;
    }

    /**
     * Holds a row's child views so that filling a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView imLogoProduto;
        ProgressBar pgLogoProduto;
        TextView tvNomeProduto;
        TextView tvPreco;
        LinearLayout llSubListaContainner;
    }

}
