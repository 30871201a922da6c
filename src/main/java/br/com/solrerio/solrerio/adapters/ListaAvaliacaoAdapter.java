/*
 * Shows a list of questions, each with up to four image options, and records the option the user
 * taps as that question's answer. onBindViewHolder sets the question text, paints a red background
 * behind the option whose number equals getResposta, and for each option with an image downloads
 * it and attaches a tap handler. A tap stores the option number, 1 to 4, in the question, repaints
 * all four backgrounds on the tapped row, and moves the question to the end of the static
 * AvaliacaoFragment.lstPerguntaSelecionada, which both this adapter and the fragment share. Slots
 * without an image get a placeholder and no tap handler.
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
import br.com.solrerio.solrerio.beans.Pergunta;
import br.com.solrerio.solrerio.fragments.AvaliacaoFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.List;

public class ListaAvaliacaoAdapter extends RecyclerView.Adapter<ListaAvaliacaoAdapter.RecyclerViewHoldersAlertas> {

    private final List<Pergunta> lstPerguntas;
    private final Context context;
    private DownloadImagemUtil downloader;


    public ListaAvaliacaoAdapter(List<Pergunta> lista, FragmentActivity activity) {
        lstPerguntas = lista;
        // The activity is kept as the context for colour lookups, downloads and the progress bars
        // created during binding.
        context = activity;
        downloader = new DownloadImagemUtil(activity);
    }

    @Override
    public RecyclerViewHoldersAlertas onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;

        // Inflating against the parent with attach set to false lets the parent's layout
        // parameters apply, while RecyclerView attaches the view itself.
        layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_adapter_questionario, parent, false);

        return new RecyclerViewHoldersAlertas(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersAlertas holder, final int position) {
        // The list is read by position on every step, so it must hold an item at each position up
        // to getItemCount.
        holder.pergunta.setText(lstPerguntas.get(position).getPergunta());
        // The highlight follows this question's answer, so a recycled row keeps none of another's.
        holder.imgQuest1.setBackgroundColor(context.getResources().getColor(lstPerguntas.get(position).getResposta() == 1 ? R.color.red : android.R.color.transparent));
        holder.imgQuest2.setBackgroundColor(context.getResources().getColor(lstPerguntas.get(position).getResposta() == 2 ? R.color.red : android.R.color.transparent));
        holder.imgQuest3.setBackgroundColor(context.getResources().getColor(lstPerguntas.get(position).getResposta() == 3 ? R.color.red : android.R.color.transparent));
        holder.imgQuest4.setBackgroundColor(context.getResources().getColor(lstPerguntas.get(position).getResposta() == 4 ? R.color.red : android.R.color.transparent));

        // Only a non-null image path enables slot 1: the download and the tap handler are both set
        // inside this branch.
        if (lstPerguntas.get(position).getImg1() != null) {


            // The image path is appended to a fixed host prefix; each bind passes a newly created
            // ProgressBar rather than one taken from the row layout.
            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg1(), holder.imgQuest1, new ProgressBar(context));

            // The handler captures the position given at bind time; when the row is rebound, the
            // handler is replaced with one for the new position.
            holder.imgQuest1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The answer is stored in the shared Pergunta object, so the next bind of this
                    // question repaints slot 1 red through the colour rule above.
                    lstPerguntas.get(position).setResposta(1);

                    // The holder is painted directly instead of requesting a rebind; the four
                    // colours match what onBindViewHolder sets for answer 1. For example, tapping
                    // slot 1 on a question whose answer was 3 turns slot 3 transparent and slot 1
                    // red.
                    holder.imgQuest1.setBackgroundColor(
                            context.getResources().getColor(R.color.red)
                    );
                    holder.imgQuest2.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    holder.imgQuest3.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    holder.imgQuest4.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    // Re-add so the selection list holds the latest answer for this question
                    if (AvaliacaoFragment.lstPerguntaSelecionada.size() > 0 && AvaliacaoFragment.lstPerguntaSelecionada.contains(lstPerguntas.get(position))) {
                        // Removing and then adding the same question moves it to the end of the
                        // list, so repeated taps through this handler leave a single entry for it
                        // instead of piling up duplicates.
                        AvaliacaoFragment.lstPerguntaSelecionada.remove(lstPerguntas.get(position));
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));
                    } else
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));


                }
            });
        } else {
            // An unused slot keeps no image or tap of the question the row showed before.
            holder.imgQuest1.setImageResource(R.drawable.no_user);
            holder.imgQuest1.setOnClickListener(null);
        }

        // Slot 2 follows the same pattern as slot 1, storing answer 2.
        if (lstPerguntas.get(position).getImg2() != null) {

            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg2(), holder.imgQuest2, new ProgressBar(context));

            holder.imgQuest2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Changing the answer from one option to another leaves the question as a
                    // single entry in the selection list, because the handler below moves it
                    // rather than adding a second copy.
                    lstPerguntas.get(position).setResposta(2);

                    holder.imgQuest1.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    // Only the tapped slot turns red, so exactly one option on the row is
                    // highlighted after any tap.
                    holder.imgQuest2.setBackgroundColor(
                            context.getResources().getColor(R.color.red)
                    );
                    holder.imgQuest3.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    holder.imgQuest4.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    if (AvaliacaoFragment.lstPerguntaSelecionada.size() > 0 && AvaliacaoFragment.lstPerguntaSelecionada.contains(lstPerguntas.get(position))) {
                        AvaliacaoFragment.lstPerguntaSelecionada.remove(lstPerguntas.get(position));
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));
                    } else
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));
                }
            });
        } else {
            holder.imgQuest2.setImageResource(R.drawable.no_user);
            holder.imgQuest2.setOnClickListener(null);
        }

        // Slot 3 follows the same pattern, storing answer 3.
        if (lstPerguntas.get(position).getImg3() != null) {

            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg3(), holder.imgQuest3, new ProgressBar(context));


            // All four handlers repaint every slot, so the highlight stays correct whichever
            // option was highlighted before the tap.
            holder.imgQuest3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    lstPerguntas.get(position).setResposta(3);

                    holder.imgQuest1.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    holder.imgQuest2.setBackgroundColor(
                            context.getResources().getColor(android.R.color.transparent
                            )
                    );
                    holder.imgQuest3.setBackgroundColor(
                            context.getResources().getColor(R.color.red)
                    );
                    holder.imgQuest4.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent
                            )
                    );
                    if (AvaliacaoFragment.lstPerguntaSelecionada.size() > 0 && AvaliacaoFragment.lstPerguntaSelecionada.contains(lstPerguntas.get(position))) {
                        AvaliacaoFragment.lstPerguntaSelecionada.remove(lstPerguntas.get(position));
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));
                    } else
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));
                }
            });
        } else {
            holder.imgQuest3.setImageResource(R.drawable.no_user);
            holder.imgQuest3.setOnClickListener(null);
        }

        // Slot 4 follows the same pattern, storing answer 4.
        if (lstPerguntas.get(position).getImg4() != null) {

            downloader.download(context, "http://agenda-app.example" + lstPerguntas.get(position).getImg4(), holder.imgQuest4, new ProgressBar(context));

            holder.imgQuest4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    lstPerguntas.get(position).setResposta(4);

                    holder.imgQuest1.setBackgroundColor(
                            context.getResources().getColor(android.R.color.transparent
                            )
                    );
                    holder.imgQuest2.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent

                            )
                    );
                    holder.imgQuest3.setBackgroundColor(
                            context.getResources().getColor(
                                    android.R.color.transparent

                            )
                    );
                    holder.imgQuest4.setBackgroundColor(
                            context.getResources().getColor(R.color.red)
                    );
                    // Same move-to-end step as in the other three handlers, here after answer 4
                    // has been stored.
                    if (AvaliacaoFragment.lstPerguntaSelecionada.size() > 0 && AvaliacaoFragment.lstPerguntaSelecionada.contains(lstPerguntas.get(position))) {
                        AvaliacaoFragment.lstPerguntaSelecionada.remove(lstPerguntas.get(position));
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));
                    } else
                        AvaliacaoFragment.lstPerguntaSelecionada.add(lstPerguntas.get(position));

                }
            });
        } else {
            // Clearing the listener stops a recycled row from keeping the tap handler it had for
            // an earlier question.
            holder.imgQuest4.setImageResource(R.drawable.no_user);
            holder.imgQuest4.setOnClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        // The list is not checked for null, so the constructor needs a non-null list.
        return lstPerguntas.size();
    }


    /**
     * Holds the question text view and the four option images looked up once when the row is
     * created; pgLoad is never assigned in this constructor.
     */
    public class RecyclerViewHoldersAlertas extends RecyclerView.ViewHolder {


        public TextView pergunta;
        public ImageView imgQuest1;
        public ImageView imgQuest2;
        public ImageView imgQuest3;
        public ImageView imgQuest4;
        public ProgressBar pgLoad;

        public RecyclerViewHoldersAlertas(View itemView) {
            super(itemView);
            pergunta = (TextView) itemView.findViewById(R.id.txv_quest);
            imgQuest1 = (ImageView) itemView.findViewById(R.id.img_quest1);
            imgQuest2 = (ImageView) itemView.findViewById(R.id.img_quest2);
            imgQuest3 = (ImageView) itemView.findViewById(R.id.img_quest3);
            imgQuest4 = (ImageView) itemView.findViewById(R.id.img_quest4);


        }
    }
}
