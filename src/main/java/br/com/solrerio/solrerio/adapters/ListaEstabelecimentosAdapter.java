/*
 * Feeds a RecyclerView with a list of establishments and puts an ad banner row at every fifth
 * position. The constructor and addItens hold the establishment list and a visit list.
 * getItemViewType and getItemCount set how ads and establishment rows are interleaved.
 * onCreateViewHolder builds either an ad holder or a row holder, and onBindViewHolder maps the
 * adapter position back to an index in lista and passes that establishment to getView. getView
 * chooses one of three row layouts from tp_layout. For a logged-in user with occupancy data it
 * shows a percentage and a ten-icon gauge in place of the rating stars, and clicks are reported
 * through a static listener.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.beans.Visita;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListaEstabelecimentosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Establishments in display order. Only establishment rows read from it, through the index
     * computed in onBindViewHolder, so its size alone fixes how many ad rows exist.
     */
    private List<Estabelecimento> lista;
    /**
     * Visit counts. getView matches them to an establishment by id, not by position, so their
     * order and length need not follow lista.
     */
    private List<Visita> visitas;
    /**
     * Created once in the constructor and shared by every row, both for the main image and for the
     * promotion image.
     */
    private DownloadImagemUtil downloader;
    private static OnItemClickListener listener;
    private String filtro;
    /**
     * Looks up every view of the row layout once, so each bind only sets values and visibility.
     * The ten imVaga views form the occupancy gauge, filled in order from imVaga1 to imVaga10.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imImagem;
        ImageView imImagemPromocao;
        ProgressBar progress;
        ProgressBar progressPromocao;
        TextView tvNomeEmpresa;
        TextView tvOutrasVisitas;
        TextView tvVisitasDeAmigos;
        TextView tvPromocao;
        TextView tvPromocaoDescricao;
        RatingBar rtRatingBar;
        ImageView imMinhaVisita;
        ImageView imVisitasAmigos;
        ImageView imVisitaOutros;

        ImageView imVaga1;
        ImageView imVaga2;
        ImageView imVaga3;
        ImageView imVaga4;
        ImageView imVaga5;
        ImageView imVaga6;
        ImageView imVaga7;
        ImageView imVaga8;
        ImageView imVaga9;
        ImageView imVaga10;
        LinearLayout layoutIcones;
        LinearLayout layoutPromocao;
        TextView tvVagasOcupacao;


        public MyViewHolder(View view) {
            super(view);

            imImagem = (ImageView)view.findViewById(R.id.localsList_image);
            imImagemPromocao = (ImageView)view.findViewById(R.id.promocao_image);
            progress = (ProgressBar)view.findViewById(R.id.localsList_progress);
            progressPromocao = (ProgressBar)view.findViewById(R.id.promocao_progress);
            tvNomeEmpresa = (TextView)view.findViewById(R.id.localsList_tvNomeEmpresa);
            tvOutrasVisitas = (TextView)view.findViewById(R.id.visitas_tvOutrasVisitas);
            tvVisitasDeAmigos = (TextView)view.findViewById(R.id.visitas_tvAmigosVisitas);
            tvPromocao = (TextView)view.findViewById(R.id.localsList_tv_promocao);
            tvPromocaoDescricao = (TextView)view.findViewById(R.id.localsList_tv_promocao_descricao);
            rtRatingBar = (RatingBar)view.findViewById(R.id.localsList_rating);
            imMinhaVisita = (ImageView)view.findViewById(R.id.visitas_imMinhasVisitas);
            imVisitasAmigos = (ImageView)view.findViewById(R.id.visitas_imAmigosVisitas);
            imVisitaOutros = (ImageView)view.findViewById(R.id.visitas_imOutrasVisitas);

            imVaga1 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas1);
            imVaga2 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas2);
            imVaga3 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas3);
            imVaga4 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas4);
            imVaga5 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas5);
            imVaga6 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas6);
            imVaga7 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas7);
            imVaga8 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas8);
            imVaga9 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas9);
            imVaga10 = (ImageView)view.findViewById(R.id.diasDisponiveisReserva_imVagas10);
            layoutIcones = (LinearLayout) view.findViewById(R.id.layout_icones);
            layoutPromocao = (LinearLayout) view.findViewById(R.id.ll_promocao);
            tvVagasOcupacao = (TextView) view.findViewById(R.id.ocupacao_tvVagas);
        }
    }

    /**
     * A null list is replaced by an empty one, so getItemCount, addItens and the visit lookup in
     * getView never start from a null field.
     */
    public ListaEstabelecimentosAdapter(List<Estabelecimento> lista, List<Visita> listaVisitas, Activity activity){
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        this.visitas = listaVisitas;
        this.downloader = new DownloadImagemUtil(activity);
        if(this.lista==null){
            this.lista = new ArrayList<>();
        }
        if(this.visitas==null){
            this.visitas = new ArrayList<>();
        }

    }

    /**
     * Appends to both lists. Neither argument may be null, because the for-each loops would throw
     * a NullPointerException. notifyDataSetChanged redraws every row because appending also adds
     * ad rows. Going from 4 to 6 places, for example, changes the count from 5 to 8.
     */
    public void addItens(List<Estabelecimento> lista, List<Visita> listaVisitas) {
        if (this.lista == null) {
            this.lista = new ArrayList<>();
        }
        if (this.visitas == null) {
            this.visitas = new ArrayList<>();
        }
        for (Estabelecimento estabelecimento : lista) {
            this.lista.add(estabelecimento);
        }
        for (Visita visita : listaVisitas) {
            this.visitas.add(visita);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the ad layout into ViewHolderAdMob, whose constructor starts
        // loading the banner. Any other type inflates the establishment row. If that inflation
        // throws, the exception is printed and the method returns null.
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        // Uses the parent's context for inflating, not the inflater field set in the constructor.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("ViewType: ", String.valueOf(viewType));
        switch (viewType) {
            case 0:
                        v = inflater.inflate(R.layout.include_admobs, parent, false);
                        viewHolder = new ViewHolderAdMob(v);
                        break;
            default:
                try {
                    v = inflater.inflate(R.layout.layout_locals_list_item, parent, false);
                    viewHolder = new MyViewHolder(v);
                }catch (Exception e){
                    e.printStackTrace();
                }
                        break;
        }

        return viewHolder;
    }

    /**
     * Binds by view type. Ad rows get nothing, so a banner keeps whatever its holder's constructor
     * loaded even after the holder is recycled.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(lista!=null){
            // Ad rows take no place: row position minus the ad rows up to it gives the index in lista.
            final int indice = position - position / 5 - 1;

            // The index above is computed for every row but means nothing at ad positions:
            // position 0 gives -1 and position 5 gives 3. It is only passed to lista.get for type
            // 1.
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    break;
                default:
                    // For example, position 7 gives 7 - 1 - 1 = 6 - 1 = 5, the sixth
                    // establishment, because the ads at positions 0 and 5 come before it.
                    final Estabelecimento estabelecimento = lista.get(indice);
                    MyViewHolder viewHolder = (MyViewHolder)holder;
                    getView(viewHolder, position, estabelecimento);
                    // The listener reports the lista index captured at bind time, not the holder's
                    // current adapter position. The listener is static, so the last one registered
                    // on any instance is used.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(holder.itemView, indice);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Returns the adapter position itself, so an id names a slot in the list, whether ad or row,
     * not a particular establishment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must stay in step with the index formula in onBindViewHolder and with getItemCount. Changing
     * the interval of 5 means changing the 5 there and the 4 and 3 in getItemCount together.
     */
    @Override
    public int getItemViewType(int position) {
        // Every fifth position (0, 5, 10, ...) gets view type 0, the ad banner; all others get
        // type 1, the establishment row.
        return (position % 5 == 0) ? 0 : 1;
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One ad row before each group of four places.
        return this.lista.size() + (this.lista.size() + 3) / 4;
    }

    /**
     * Writes the static field, so the listener is replaced for every adapter instance at once.
     * Passing null stops click reports, because the click handler checks for null first.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position passed is the index into lista, not the adapter position that counts ad rows.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Fills one establishment row. It first sets the placeholder image and disables the rating bar
     * so the bar only displays, then branches on tp_layout. "0" gives a name-only row, "2" a full
     * row with a promotion, and any other value, including null, a full row without the promotion
     * block or promotion image.
     */
    public void getView(MyViewHolder holder, int position, Estabelecimento estabelecimento) {
        holder.imImagem.setImageResource(R.drawable.no_user);
        holder.rtRatingBar.setEnabled(false);
        // Reads the logged-in user on each bind. If get() throws, the blank UsuarioLogado created
        // here is kept. A null result or an id of 0 or less counts as not logged in in the
        // branches below.
        UsuarioLogado usuarioLogado = new UsuarioLogado();
        UsuarioLogadoDao user = new UsuarioLogadoDao(activity);
        try {
            usuarioLogado = user.get();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The compact layout hides the image, its progress bar, the rating, the gauge, the
        // percentage, every visit widget and the promotion, leaving only the name.
        if(estabelecimento.getTp_layout()!=null && estabelecimento.getTp_layout().equals("0")){
            holder.layoutIcones.setVisibility(View.GONE);
            holder.tvVagasOcupacao.setVisibility(View.GONE);
            holder.rtRatingBar.setVisibility(View.GONE);
            holder.imImagem.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.tvOutrasVisitas.setVisibility(View.GONE);
            holder.tvVisitasDeAmigos.setVisibility(View.GONE);
            holder.imMinhaVisita.setVisibility(View.GONE);
            holder.imVisitasAmigos.setVisibility(View.GONE);
            holder.imVisitaOutros.setVisibility(View.GONE);
            holder.layoutPromocao.setVisibility(View.GONE);
            holder.tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
        }else if(estabelecimento.getTp_layout()!=null && estabelecimento.getTp_layout().equals("2")){
            // The rating bar with the overall score is shown unless there is an occupancy value
            // and a logged-in user. The else-if below is the exact complement, so one of the two
            // always runs.
            if(estabelecimento.getOcupacao()==null || estabelecimento.getOcupacao().isEmpty()
                    || usuarioLogado==null || usuarioLogado.getIdUsuario()<=0) {
                holder.rtRatingBar.setVisibility(View.VISIBLE);
                holder.layoutIcones.setVisibility(View.GONE);
                holder.tvVagasOcupacao.setVisibility(View.GONE);
                holder.rtRatingBar.setRating(estabelecimento.getNotaGeral());
            }else if(usuarioLogado!=null && usuarioLogado.getIdUsuario()>0 && estabelecimento.getOcupacao()!=null && !estabelecimento.getOcupacao().isEmpty()){

                try {
                    holder.rtRatingBar.setVisibility(View.GONE);
                    holder.layoutIcones.setVisibility(View.VISIBLE);
                    holder.tvVagasOcupacao.setVisibility(View.VISIBLE);
                    // Gauge icons in display order; the loop below uses the list index as the icon
                    // number.
                    List<ImageView> listaImagens = new ArrayList<ImageView>();
                    listaImagens.add(holder.imVaga1);
                    listaImagens.add(holder.imVaga2);
                    listaImagens.add(holder.imVaga3);
                    listaImagens.add(holder.imVaga4);
                    listaImagens.add(holder.imVaga5);
                    listaImagens.add(holder.imVaga6);
                    listaImagens.add(holder.imVaga7);
                    listaImagens.add(holder.imVaga8);
                    listaImagens.add(holder.imVaga9);
                    listaImagens.add(holder.imVaga10);
                    try {
                        // The percentage is occupancy * 100 / capacity with no decimals. For
                        // example, 18 of 40 gives "45%". A parse failure falls back to "100%", and
                        // so does a zero capacity with some taken (infinity).
                        double percentual = (Double.parseDouble(estabelecimento.getOcupacao()) * 100) / Double.parseDouble(estabelecimento.getVagas_disponiveis());
                        holder.tvVagasOcupacao.setText(Double.isInfinite(percentual) ? "100%" : String.format(new Locale("pt", "BR"), "%.0f%%", percentual));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        holder.tvVagasOcupacao.setText("100%");
                    }
                    // If ocupacao parses but vagas_disponiveis does not, reservas keeps its value
                    // and vagas stays 0, which falls into the zero-capacity rule below. If
                    // ocupacao fails, both stay 0 and no icon is shown.
                    int reservas = 0;
                    int vagas = 0;
                    try{
                        reservas = Integer.parseInt(estabelecimento.getOcupacao());
                        vagas = Integer.parseInt(estabelecimento.getVagas_disponiveis());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Each icon stands for a tenth of the capacity. With 18 reserved of 40 places,
                    // each icon is 4.0 people and icones is 18 / 4.0 = 4.5.
                    double pessoasPorIcone = (vagas / 10.0);
                    double icones;
                    if(pessoasPorIcone>0){
                        icones = reservas/pessoasPorIcone;
                    }else{
                        // With no capacity the gauge is either full, when anything is reserved, or
                        // empty.
                        icones = (reservas>0) ? 10 : 0;
                    }
                    System.out.println(reservas+" / "+pessoasPorIcone+" = "+icones);
                    // Icon i is visible only while icones is greater than i, so 4.5 shows icons 0
                    // to 4, five in all. More reservations than places gives icones above 10, and
                    // all ten show.
                    for (int i = 0; i < listaImagens.size(); i++) {
                        ImageView im = listaImagens.get(i);

                        if (icones <= i)
                            im.setVisibility(View.INVISIBLE);
                        else
                            im.setVisibility(View.VISIBLE);

                        // One drawable is picked from the overall icones value and applied to all
                        // ten icons: up to 2, up to 5, up to 8, and above 8 each get their own
                        // image. 4.5 gets amigos_visitas.
                        if (icones <= 2)
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
                        else if (icones <= 5)
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas));
                        else if (icones > 5 && icones <= 8)
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.minhas_visitas));
                        else
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            try {
                // Setting the name is wrapped so that a failure here does not stop the promotion,
                // visit and image steps that follow.
                holder.tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The promotion block is shown only when the establishment has a promotion, with its
            // title and promotional text. Otherwise it is hidden, so a recycled row does not keep
            // another establishment's promotion.
            if(estabelecimento.getPromocao()!=null) {
                holder.layoutPromocao.setVisibility(View.VISIBLE);
                holder.tvPromocao.setText(estabelecimento.getPromocao().getPromocao());
                holder.tvPromocaoDescricao.setText(estabelecimento.getPromocao().getTextoPromocional());
            }else{
                holder.layoutPromocao.setVisibility(View.GONE);
            }

            // Finds this establishment's counts with a probe object carrying only the id. indexOf
            // matches it through Visita.equals. When nothing matches, the probe itself is used,
            // with whatever counts a new Visita holds.
            if(visitas!=null){
                Visita visita = new Visita();
                visita.setIdEstabelecimento(estabelecimento.getIdEstabelecimento());
                if(visitas.indexOf(visita)>=0){
                    visita = visitas.get(visitas.indexOf(visita));
                }
                System.out.println("Visita totais: "+visita.getVisitasTotal());
                // Every branch below ends with its visit widget GONE whatever the count. The texts
                // and drawables are still set: 5 visits, for example, set "+2".
                if(visita.getVisitasTotal()>3){
                    holder.tvOutrasVisitas.setText("+"+(visita.getVisitasTotal()-3));
                    holder.tvOutrasVisitas.setVisibility(View.GONE);
                }else{
                    holder.tvOutrasVisitas.setVisibility(View.GONE);
                }
                if(visita.getVisitasTotalAmigos()>3){
                    holder.tvVisitasDeAmigos.setText("+"+(visita.getVisitasTotalAmigos()-3));
                    holder.tvVisitasDeAmigos.setVisibility(View.GONE);
                }else{
                    holder.tvVisitasDeAmigos.setVisibility(View.GONE);
                }
                // Drawable chosen by count: 1, 2, or more than 2 visits each have their own image,
                // and the view visibility is GONE before and after.
                if(visita.getVisitasTotal()>0) {
                    holder.imVisitaOutros.setVisibility(View.GONE);
                    if (visita.getVisitasTotal() == 1)
                        holder.imVisitaOutros.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas));
                    else if (visita.getVisitasTotal() == 2)
                        holder.imVisitaOutros.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas_2));
                    else if (visita.getVisitasTotal() > 2)
                        holder.imVisitaOutros.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas_3));
                    else
                        holder.imVisitaOutros.setVisibility(View.GONE);
                }else{
                    holder.imVisitaOutros.setVisibility(View.GONE);
                }
                if(visita.getVisitasTotalAmigos()>0) {
                    holder.imVisitasAmigos.setVisibility(View.GONE);
                    if (visita.getVisitasTotalAmigos() == 1)
                        holder.imVisitasAmigos.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas));
                    else if (visita.getVisitasTotalAmigos() == 2)
                        holder.imVisitasAmigos.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas_2));
                    else if (visita.getVisitasTotalAmigos() > 2)
                        holder.imVisitasAmigos.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas_3));
                    else
                        holder.imVisitasAmigos.setVisibility(View.GONE);
                }else{
                    holder.imVisitasAmigos.setVisibility(View.GONE);
                }
                // Both outcomes hide the own-visit icon.
                if(visita.getVisitasMinha()){
                    holder.imMinhaVisita.setVisibility(View.GONE);
                }else{
                    holder.imMinhaVisita.setVisibility(View.GONE);
                }
            }else{
                // With no visit list the widgets become INVISIBLE and keep their space, unlike the
                // GONE used when counts exist.
                holder.tvOutrasVisitas.setVisibility(View.INVISIBLE);
                holder.tvVisitasDeAmigos.setVisibility(View.INVISIBLE);
                holder.imMinhaVisita.setVisibility(View.INVISIBLE);
                holder.imVisitaOutros.setVisibility(View.INVISIBLE);
                holder.imVisitasAmigos.setVisibility(View.INVISIBLE);
            }
            try {
                // The URL is the fixed server prefix joined to the path from getImg. The
                // downloader receives the image view and its progress bar. Any exception is
                // printed, so a bad image leaves the rest of the row bound.
                downloader.download(activity, "http://app-servidor.example" + estabelecimento.getImg(), holder.imImagem, holder.progress);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The promotion image is fetched only when there is a promotion, which matches the
                // block being visible above.
                if (estabelecimento.getPromocao() != null)
                    downloader.download(activity, "http://app-servidor.example" + estabelecimento.getPromocao().getImgPromocao(), holder.imImagemPromocao, holder.progressPromocao);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // Same choice between rating and occupancy as in layout "2", but both outcomes also
            // hide the promotion block, because this layout never shows one.
            if (estabelecimento.getOcupacao() == null || estabelecimento.getOcupacao().isEmpty()
                    || usuarioLogado == null || usuarioLogado.getIdUsuario() <= 0) {
                holder.rtRatingBar.setVisibility(View.VISIBLE);
                holder.layoutIcones.setVisibility(View.GONE);
                holder.tvVagasOcupacao.setVisibility(View.GONE);
                holder.rtRatingBar.setRating(estabelecimento.getNotaGeral());
                holder.layoutPromocao.setVisibility(View.GONE);
            } else if (usuarioLogado != null && usuarioLogado.getIdUsuario() > 0 && estabelecimento.getOcupacao() != null && !estabelecimento.getOcupacao().isEmpty()) {

                try {

                    holder.rtRatingBar.setVisibility(View.GONE);
                    holder.layoutPromocao.setVisibility(View.GONE);
                    holder.layoutIcones.setVisibility(View.VISIBLE);
                    holder.tvVagasOcupacao.setVisibility(View.VISIBLE);
                    List<ImageView> listaImagens = new ArrayList<ImageView>();
                    listaImagens.add(holder.imVaga1);
                    listaImagens.add(holder.imVaga2);
                    listaImagens.add(holder.imVaga3);
                    listaImagens.add(holder.imVaga4);
                    listaImagens.add(holder.imVaga5);
                    listaImagens.add(holder.imVaga6);
                    listaImagens.add(holder.imVaga7);
                    listaImagens.add(holder.imVaga8);
                    listaImagens.add(holder.imVaga9);
                    listaImagens.add(holder.imVaga10);
                    try {
                        // Same percentage as in layout "2": occupancy times 100 over capacity,
                        // shown with no decimals, with "100%" for a parse failure or an infinite
                        // result.
                        double percentual = (Double.parseDouble(estabelecimento.getOcupacao()) * 100) / Double.parseDouble(estabelecimento.getVagas_disponiveis());
                        holder.tvVagasOcupacao.setText(Double.isInfinite(percentual) ? "100%" : String.format(new Locale("pt", "BR"), "%.0f%%", percentual));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        holder.tvVagasOcupacao.setText("100%");
                    }
                    int reservas = 0;
                    int vagas = 0;
                    try{
                        reservas = Integer.parseInt(estabelecimento.getOcupacao());
                        vagas = Integer.parseInt(estabelecimento.getVagas_disponiveis());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Same gauge arithmetic as in layout "2": 18 reserved of 40 places gives 4.5,
                    // so five icons are visible, all with the amigos_visitas drawable.
                    double pessoasPorIcone = (vagas / 10.0);
                    double icones;
                    if(pessoasPorIcone>0){
                        icones = reservas/pessoasPorIcone;
                    }else{
                        icones = (reservas>0) ? 10 : 0;
                    }
                    System.out.println(reservas+" / "+pessoasPorIcone+" = "+icones);
                    for (int i = 0; i < listaImagens.size(); i++) {
                        ImageView im = listaImagens.get(i);

                        if (icones <= i)
                            im.setVisibility(View.INVISIBLE);
                        else
                            im.setVisibility(View.VISIBLE);

                        if (icones <= 2)
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
                        else if (icones <= 5)
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas));
                        else if (icones > 5 && icones <= 8)
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.minhas_visitas));
                        else
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Unlike layout "2", setting the name here is not wrapped in a try.
            holder.tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
            // Same visit lookup and the same visibility results as in layout "2": GONE when counts
            // exist and INVISIBLE without a visit list.
            if(visitas!=null){
                Visita visita = new Visita();
                visita.setIdEstabelecimento(estabelecimento.getIdEstabelecimento());
                if(visitas.indexOf(visita)>=0){
                    visita = visitas.get(visitas.indexOf(visita));
                }
                System.out.println("Visita totais: "+visita.getVisitasTotal());
                if(visita.getVisitasTotal()>3){
                    holder.tvOutrasVisitas.setText("+"+(visita.getVisitasTotal()-3));
                    holder.tvOutrasVisitas.setVisibility(View.GONE);
                }else{
                    holder.tvOutrasVisitas.setVisibility(View.GONE);
                }
                if(visita.getVisitasTotalAmigos()>3){
                    holder.tvVisitasDeAmigos.setText("+"+(visita.getVisitasTotalAmigos()-3));
                    holder.tvVisitasDeAmigos.setVisibility(View.GONE);
                }else{
                    holder.tvVisitasDeAmigos.setVisibility(View.GONE);
                }
                if(visita.getVisitasTotal()>0) {
                    holder.imVisitaOutros.setVisibility(View.GONE);
                    if (visita.getVisitasTotal() == 1)
                        holder.imVisitaOutros.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas));
                    else if (visita.getVisitasTotal() == 2)
                        holder.imVisitaOutros.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas_2));
                    else if (visita.getVisitasTotal() > 2)
                        holder.imVisitaOutros.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas_3));
                    else
                        holder.imVisitaOutros.setVisibility(View.GONE);
                }else{
                    holder.imVisitaOutros.setVisibility(View.GONE);
                }
                if(visita.getVisitasTotalAmigos()>0) {
                    holder.imVisitasAmigos.setVisibility(View.GONE);
                    if (visita.getVisitasTotalAmigos() == 1)
                        holder.imVisitasAmigos.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas));
                    else if (visita.getVisitasTotalAmigos() == 2)
                        holder.imVisitasAmigos.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas_2));
                    else if (visita.getVisitasTotalAmigos() > 2)
                        holder.imVisitasAmigos.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas_3));
                    else
                        holder.imVisitasAmigos.setVisibility(View.GONE);
                }else{
                    holder.imVisitasAmigos.setVisibility(View.GONE);
                }
                if(visita.getVisitasMinha()){
                    holder.imMinhaVisita.setVisibility(View.GONE);
                }else{
                    holder.imMinhaVisita.setVisibility(View.GONE);
                }
            }else{
                holder.tvOutrasVisitas.setVisibility(View.INVISIBLE);
                holder.tvVisitasDeAmigos.setVisibility(View.INVISIBLE);
                holder.imMinhaVisita.setVisibility(View.INVISIBLE);
                holder.imVisitaOutros.setVisibility(View.INVISIBLE);
                holder.imVisitasAmigos.setVisibility(View.INVISIBLE);
            }
            // Only the main image is fetched in this layout. The call is not wrapped, so an
            // exception from it reaches onBindViewHolder.
            downloader.download(activity, "http://app-servidor.example" + estabelecimento.getImg(), holder.imImagem, holder.progress);
        }

    }

    /**
     * An inner class, not a static one, so it can use the adapter's activity as the AdView
     * context. Each holder builds its own banner, adds it to the layout_AdMobs container and loads
     * it once, since binding skips ad rows.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder{
        public ViewHolderAdMob(View view){
            super(view);
            RelativeLayout layoutAdMobs = (RelativeLayout)view.findViewById(R.id.layout_AdMobs);
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
            layoutAdMobs.addView(mAdView);
            // A default request built with no extra options, passed straight to loadAd.
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        }
    }

}
