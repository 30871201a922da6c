/*
 * Shows the results for a set of questions in read-only form: each row has the question text and
 * up to four option images, each with the percentage stored for it. onBindViewHolder downloads
 * each image that has a path into its slot, passing that slot's own progress bar from the row
 * layout, and writes the matching getQuant value as a percentage. A slot with no image gets a
 * placeholder and an empty percentage. No tap handlers are attached, so nothing is changed here.
 */
package br.com.solrerio.solrerio.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Notas;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.List;
import java.util.Locale;

public class ListaAvaliacaoRespostasAdapter extends RecyclerView.Adapter<ListaAvaliacaoRespostasAdapter.RecyclerViewHoldersAlertas> {

    private final List<Notas> lstPerguntas;
    private final Context context;
    private DownloadImagemUtil downloader;


    public ListaAvaliacaoRespostasAdapter(List<Notas> lista, FragmentActivity activity) {
        lstPerguntas = lista;
        context = activity;
        // The activity is both the context used for the downloads and the argument the downloader
        // is built with.
        downloader = new DownloadImagemUtil(activity);

    }

    @Override
    public RecyclerViewHoldersAlertas onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;

        // The results layout has percentage text views and progress bars that the questionnaire
        // layout does not bind, and the holder below looks them up by id.
        layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_adapter_questionario_resposta, parent, false);

        return new RecyclerViewHoldersAlertas(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersAlertas holder, final int position) {
        holder.pergunta.setText(lstPerguntas.get(position).getPergunta());

        // A non-null image path is what marks a slot as used; its percentage is shown only in that
        // case.
        if (lstPerguntas.get(position).getImg1() != null) {

            // Unlike the questionnaire adapter, this one passes the slot's progress bar from the
            // layout, so the download can show progress on the row itself.
            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg1(), holder.imgQuest1, holder.progress1);


            // The "%d" format needs an integer value from getQuant1, and "%%" prints a literal
            // percent sign: a value of 42 is shown as "42%". The default locale decides which
            // digits are used.
            holder.perc1.setText(String.format(Locale.getDefault(), "%d%%", lstPerguntas.get(position).getQuant1()));


        } else {
            holder.imgQuest1.setImageResource(R.drawable.no_user);
            holder.perc1.setText("");
        }
        // Slots whose image is null are emptied, so a recycled holder keeps no image or
        // percentage from its previous row.
        if (lstPerguntas.get(position).getImg2() != null) {

            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg2(), holder.imgQuest2, holder.progress2);

            holder.perc2.setText(String.format(Locale.getDefault(), "%d%%", lstPerguntas.get(position).getQuant2()));

        } else {
            holder.imgQuest2.setImageResource(R.drawable.no_user);
            holder.perc2.setText("");
        }
        if (lstPerguntas.get(position).getImg3() != null) {

            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg3(), holder.imgQuest3, holder.progress3);


            holder.perc3.setText(String.format(Locale.getDefault(), "%d%%", lstPerguntas.get(position).getQuant3()));


        } else {
            holder.imgQuest3.setImageResource(R.drawable.no_user);
            holder.perc3.setText("");
        }
        if (lstPerguntas.get(position).getImg4() != null) {

            // The fourth slot uses the same host prefix and formatting as the other three.
            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg4(), holder.imgQuest4, holder.progress4);


            holder.perc4.setText(String.format(Locale.getDefault(), "%d%%", lstPerguntas.get(position).getQuant4()));
        } else {
            holder.imgQuest4.setImageResource(R.drawable.no_user);
            holder.perc4.setText("");
        }


    }

    @Override
    public int getItemCount() {
        // The list is not checked for null, so the constructor needs a non-null list.
        return lstPerguntas.size();
    }


    /**
     * Caches the question text, four percentage texts, four images and four progress bars, all
     * looked up once when the row is inflated.
     */
    public class RecyclerViewHoldersAlertas extends RecyclerView.ViewHolder {


        public TextView pergunta;
        public TextView perc1;
        public TextView perc2;
        public TextView perc3;
        public TextView perc4;
        public ImageView imgQuest1;
        public ImageView imgQuest2;
        public ImageView imgQuest3;
        public ImageView imgQuest4;
        public ProgressBar progress1;
        public ProgressBar progress2;
        public ProgressBar progress3;
        public ProgressBar progress4;

        public RecyclerViewHoldersAlertas(View itemView) {
            super(itemView);
            pergunta = (TextView) itemView.findViewById(R.id.txv_quest);
            perc1 = (TextView) itemView.findViewById(R.id.txv_quest1);
            perc2 = (TextView) itemView.findViewById(R.id.txv_quest2);
            perc3 = (TextView) itemView.findViewById(R.id.txv_quest3);
            perc4 = (TextView) itemView.findViewById(R.id.txv_quest4);
            imgQuest1 = (ImageView) itemView.findViewById(R.id.img_quest1);
            imgQuest2 = (ImageView) itemView.findViewById(R.id.img_quest2);
            imgQuest3 = (ImageView) itemView.findViewById(R.id.img_quest3);
            imgQuest4 = (ImageView) itemView.findViewById(R.id.img_quest4);
            progress1 = (ProgressBar) itemView.findViewById(R.id.progress_img_1);
            progress2 = (ProgressBar) itemView.findViewById(R.id.progress_img_2);
            progress3 = (ProgressBar) itemView.findViewById(R.id.progress_img_3);
            progress4 = (ProgressBar) itemView.findViewById(R.id.progress_img_4);


        }
    }
}
