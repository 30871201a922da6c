/*
 * Shows promotions, one row each. A row holds the establishment name, or the promotional text when
 * that name is null or empty, along with the promotion text and an image fetched through
 * DownloadImagemUtil. lista is never null after construction, and addItens only appends, so
 * positions are plain indexes into lista. Every getView call starts a download of that row's image
 * into the row's ImageView and ProgressBar.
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
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;
import java.util.List;

public class ListaPromocoesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Activity activity;
    private List<Promocao> lista;
    private String filtro;
    /**
     * One helper is created per adapter and shared by all rows.
     */
    private DownloadImagemUtil downloader;
    private String estado;

    public ListaPromocoesAdapter(List<Promocao> lista, Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        this.downloader = new DownloadImagemUtil(activity);
        if ( this.lista == null ) {
            this.lista = new ArrayList<Promocao>();
        }
    }

    /**
     * Appends in the given order, then refreshes. A null argument only triggers the refresh.
     */
    public void addItens(List<Promocao> lista) {
        if ( lista!=null ) {
            for ( Promocao promocao : lista) {
                this.lista.add(promocao);
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( lista != null ) {
            final ViewHolder holder;
            if ( convertView==null ) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_promocoes_list_item, null);
                convertView.setTag(holder);
                holder.imImagem = (ImageView) convertView.findViewById(R.id.promocoesList_image);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.promocoesList_progress);
                holder.tvNomeEmpresa = (TextView) convertView.findViewById(R.id.promocoesList_tvNomeEmpresa);
                holder.tvPromocao = (TextView) convertView.findViewById(R.id.promocoesList_tvPromocao);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Promocao promocao = lista.get(position);

            // The fallback is chosen per row: a null or empty establishment name shows the
            // promotional text in the same field.
            if ( promocao.getEstabelecimento() != null && !promocao.getEstabelecimento().isEmpty() ) {
                holder.tvNomeEmpresa.setText(promocao.getEstabelecimento());
            } else {
                holder.tvNomeEmpresa.setText( promocao.getTextoPromocional() );
            }

            holder.tvPromocao.setText( promocao.getPromocao() );

            // The image path from the promotion is appended to a fixed server base. Recycled rows
            // get a new request for the current promotion each time they are bound, into the same
            // views.
            downloader.download(
                activity,
                "http://app-server.example" + promocao.getImgPromocao(),
                holder.imImagem,
                holder.progress
            );

        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvNomeEmpresa;
        TextView tvPromocao;
        ImageView imImagem;
        ProgressBar progress;
    }

}
