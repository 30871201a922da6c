/*
 * Shows one photo per item of lista in a RecyclerView. Each bound cell first shows the no_user
 * drawable; then DownloadImagemUtil fetches the item's img path from the image host into the
 * cell's ImageView, with the cell's ProgressBar. One downloader is made per adapter and shared by
 * all cells.
 */
package br.com.solrerio.solrerio.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Foto;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;

/**
 * One cell per photo of an establishment, downloaded into the cell's image.
 */
public class AdapterFotos extends RecyclerView.Adapter<AdapterFotos.ViewHolderFoto> {

    private final FragmentActivity activity;
    private final ArrayList<Foto> lista;
    private DownloadImagemUtil downloader;

    public AdapterFotos(FragmentActivity activity, ArrayList<Foto> lista) {
        this.activity = activity;
        this.lista = lista;
        this.downloader = new DownloadImagemUtil(activity);
    }

    @Override
    public ViewHolderFoto onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_places_foto_item, parent, false);
        return new ViewHolderFoto(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderFoto holder, int position) {
        // The placeholder is set before downloading because a recycled holder would otherwise show
        // the previous photo until the new one arrives.
        holder.imFoto.setImageResource(R.drawable.no_user);
        downloader.download(activity, "http://app.example" + lista.get(position).getImg(), holder.imFoto, holder.progress);
    }

    @Override
    public int getItemCount() {
        // lista is held by reference, so the count follows whatever the caller's list holds.
        return lista.size();
    }

    public static class ViewHolderFoto extends RecyclerView.ViewHolder {
        ImageView imFoto;
        ProgressBar progress;

        public ViewHolderFoto(View view) {
            super(view);
            imFoto = (ImageView) view.findViewById(R.id.fotos_imFoto);
            progress = (ProgressBar) view.findViewById(R.id.fotos_progress);
        }
    }
}
