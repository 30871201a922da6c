/*
 * Lists establishments together with their tab status in a RecyclerView. Each bound row shows the
 * name, the score and a colored status marker, and downloads the establishment image over a
 * placeholder. A click on a row hands the establishment id and the fragment given to the
 * constructor to ControllerEstabelecimentos.listEstabelecimento. The inner holder class looks up
 * the row's views once, when onCreateViewHolder inflates the row.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.EstabelecimentoComanda;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.fragments.ComandasListaFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.List;
import java.util.Locale;

public class ListaEstabelecimetosComandasAdapter extends RecyclerView.Adapter<ListaEstabelecimetosComandasAdapter.RecyclerViewHolders> {
    private final Activity activity;
    private List<EstabelecimentoComanda> lista;
    /**
     * Passed through unchanged to the controller on every row click; it is not used while binding.
     */
    private final ComandasListaFragment listaFragment;

    private DownloadImagemUtil downloader;

    /**
     * listaFragment is needed on click, as the controller target that opens the details.
     */
    public ListaEstabelecimetosComandasAdapter(final List<EstabelecimentoComanda> lista, final Activity activity, final ComandasListaFragment listaFragment) {
        this.activity = activity;
        this.lista = lista;
        this.listaFragment = listaFragment;
        this.downloader = new DownloadImagemUtil(this.activity);
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing the parent with attach false applies the RecyclerView's layout params, and
        // leaves attaching the row to the RecyclerView itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_estabelecimentos_comandas, parent, false);
        return new RecyclerViewHolders(layoutView);
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public TextView tvNomeEmpresa,
        tvNota;

        public ImageView imImagem;

        public ProgressBar progress;

        public View viewStatus;

        public RecyclerViewHolders(final View view) {
            super(view);
            imImagem = (ImageView) view.findViewById(R.id.localsList_image);
            progress = (ProgressBar) view.findViewById(R.id.localsList_progress);
            tvNomeEmpresa = (TextView) view.findViewById(R.id.localsList_tvNomeEmpresa);
            tvNota = (TextView) view.findViewById(R.id.localsList_tvnota_empresa);
            viewStatus = view.findViewById(R.id.view_status);
        }
    }

    @Override
    public int getItemCount() {
        // A null list throws here.
        return lista.size();
    }


    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
        final EstabelecimentoComanda estabelecimento = lista.get(position);
        // Resets to the placeholder before the download starts, so a recycled row does not show
        // the previous establishment's image meanwhile.
        holder.imImagem.setImageResource(R.drawable.no_user);
        holder.tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());

        // %d requires getNota_geral to return an integer type; a floating value would make
        // String.format throw IllegalFormatConversionException.
        holder.tvNota.setText(String.format(Locale.getDefault(), "Nota: %d", estabelecimento.getNota_geral()));
         // When the status is null the marker goes back to the layout's gray.
         holder.viewStatus.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));
         // Status letters are compared ignoring case: A is green, F purple, E blue, C red and P
         // yellow. Any other letter is gray.
         if(estabelecimento.getStatus_comanda() != null){
             if(estabelecimento.getStatus_comanda().equalsIgnoreCase("A")){
                 holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.green_light));
             }else if(estabelecimento.getStatus_comanda().equalsIgnoreCase("F")){
                 holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.purple));
             }else if(estabelecimento.getStatus_comanda().equalsIgnoreCase("E")){
                 holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.blue));
             }else if(estabelecimento.getStatus_comanda().equalsIgnoreCase("C")){
                 holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.red));
             }else if(estabelecimento.getStatus_comanda().equalsIgnoreCase("P")){
                 holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
             }else{
                 holder.viewStatus.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));
             }
         }

        this.downloader.download(this.activity, "http://placesapp.example" + estabelecimento.getImg(), holder.imImagem, holder.progress);

        // A fresh listener is set on every bind, capturing this bind's establishment, so a
        // recycled row opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
                try {
                    // The controller loads the place (from the server, or locally offline) and
                    // opens its details; the tab bean itself is no Estabelecimento.
                    controllerEstabelecimentos.listEstabelecimento(estabelecimento.getId_estabelecimento(), null, listaFragment);
                }catch (Exception e){
                    // A failure is only printed; the click then has no other effect.
                    e.printStackTrace();
                }
            }
        });
    }
}
