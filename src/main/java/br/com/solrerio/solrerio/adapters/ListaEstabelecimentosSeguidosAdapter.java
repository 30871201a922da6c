/*
 * Shows the establishments a user follows as rows of a ListView, reusing each row's views through
 * a ViewHolder kept in the row's tag. Each bind fills in the name, address, score and follower
 * count, and starts the image download into the row's ImageView with its progress bar. It then
 * reads the logged-in user from UsuarioLogadoDao. If the establishment has an occupancy value and
 * the user id is positive, the rating bar is hidden and a percentage plus up to ten icons show how
 * full the place is. Otherwise the rating bar shows the overall score.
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
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListaEstabelecimentosSeguidosAdapter extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private List<Estabelecimento> lista;

    /**
     * One downloader per adapter, created from the activity and shared by every row this adapter
     * binds.
     */
    private DownloadImagemUtil downloader;

    public ListaEstabelecimentosSeguidosAdapter(final List<Estabelecimento> lista, final Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        this.downloader = new DownloadImagemUtil(this.activity);
    }

    public int getCount() {
        // A null list yields zero rows, and getView also skips binding in that case.
        return lista != null ? lista.size() : 0;
    }

    public Object getItem(final int position) {
        return lista != null ? lista.get(position) : null;
    }

    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not tied to a particular establishment once
        // the list changes.
        return position;
    }

    /**
     * Caches the findViewById results once per inflated row, so recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView tvNomeEmpresa,
                tvEndereco,
                tvNota,
                tvSeguidor,
                tvVagasOcupacao;

        ImageView imImagem,
                imVaga1,
                imVaga2,
                imVaga3,
                imVaga4,
                imVaga5,
                imVaga6,
                imVaga7,
                imVaga8,
                imVaga9,
                imVaga10;

        ProgressBar progress;
        RatingBar rtRatingBar;

        LinearLayout layoutIcones;
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        if (lista != null) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_estabelecimentos_seguidos_list_itens, null);
                // The holder is attached before it is filled; the else branch below reads it back
                // from recycled rows.
                view.setTag(holder);
                holder.imImagem = (ImageView) view.findViewById(R.id.estabelecimentosSeguidos_image);
                holder.progress = (ProgressBar) view.findViewById(R.id.estabelecimentosSeguidos_progress);
                holder.tvNomeEmpresa = (TextView) view.findViewById(R.id.estabelecimentosSeguidos_tvNomeEmpresa);
                holder.tvEndereco = (TextView) view.findViewById(R.id.estabelecimentosSeguidos_tvEndereco);
                holder.tvSeguidor = (TextView) view.findViewById(R.id.estabelecimentosSeguidos_txv_seguidores);
                holder.tvNota = (TextView) view.findViewById(R.id.estabelecimentosSeguidos_txv_notas);
                holder.rtRatingBar = (RatingBar) view.findViewById(R.id.detalhesEmpresa_rating);
                holder.imVaga1 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas1);
                holder.imVaga2 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas2);
                holder.imVaga3 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas3);
                holder.imVaga4 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas4);
                holder.imVaga5 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas5);
                holder.imVaga6 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas6);
                holder.imVaga7 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas7);
                holder.imVaga8 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas8);
                holder.imVaga9 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas9);
                holder.imVaga10 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas10);
                holder.layoutIcones = (LinearLayout) view.findViewById(R.id.layout_icones);
                holder.tvVagasOcupacao = (TextView) view.findViewById(R.id.ocupacao_tvVagas);
                // Disabled so the bar only displays the score and ignores touches.
                holder.rtRatingBar.setEnabled(false);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Estabelecimento estabelecimento = lista.get(position);

            holder.tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
            holder.tvEndereco.setText(estabelecimento.getEnderecoCompleto());
            holder.tvNota.setText(String.valueOf(estabelecimento.getNotaGeral()));
            holder.tvSeguidor.setText(String.valueOf(estabelecimento.getSeguidores()));

            // The bean's image path is appended to a fixed server base, and the progress bar is
            // handed over with the target view.
            this.downloader.download(this.activity, "http://webserv.placesapp.example" + estabelecimento.getImg(), holder.imImagem, holder.progress);

            // The empty default survives if the DAO throws; get() can also return null, which the
            // condition below checks.
            UsuarioLogado usuarioLogado = new UsuarioLogado();
            UsuarioLogadoDao user = new UsuarioLogadoDao(activity);
            try {
                usuarioLogado = user.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Occupancy mode needs both a non-empty occupancy string and a logged-in user id above
            // zero. Any other case, including a failed user lookup, takes the rating-bar branch.
            if((estabelecimento.getOcupacao() != null && !estabelecimento.getOcupacao().isEmpty())
            && (usuarioLogado != null && usuarioLogado.getIdUsuario() > 0)){
                try {
                    // Each visibility is set in both branches because a recycled row may arrive in
                    // the other branch's state.
                    holder.rtRatingBar.setVisibility(View.GONE);
                    holder.layoutIcones.setVisibility(View.VISIBLE);
                    holder.tvVagasOcupacao.setVisibility(View.VISIBLE);

                    // Collected in display order so the loop can treat icon i as the i-th tenth of
                    // the capacity.
                    final List<ImageView> listaImagens = new ArrayList<>();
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
                        // Percentage of places taken, e.g. occupancy "30" of "120" places gives
                        // 25%. A non-numeric value falls back to "100%", and so do zero places
                        // with some taken (infinity).
                        double percentual = (Double.parseDouble(estabelecimento.getOcupacao()) * 100) / Double.parseDouble(estabelecimento.getVagas_disponiveis());
                        holder.tvVagasOcupacao.setText(Double.isInfinite(percentual) ? "100%" : String.format(new Locale("pt", "BR"), "%.0f%%", percentual));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        holder.tvVagasOcupacao.setText("100%");
                    }
                    // Values that fail to parse stay at zero, for example a decimal string. If
                    // occupancy parses but places do not, reservas is kept and vagas stays 0.
                    int reservas = 0;
                    int vagas = 0;
                    try {
                        reservas = Integer.parseInt(estabelecimento.getOcupacao());
                        vagas = Integer.parseInt(estabelecimento.getVagas_disponiveis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // each of the 10 icons stands for a tenth of the available places
                    double pessoasPorIcone = vagas / 10.0;
                    double icones = 0;
                    // With 120 places each icon covers 12 people, so 30 reservations give 2.5
                    // icons. With zero places, any reservation fills all 10 icons and none leaves
                    // 0.
                    if (pessoasPorIcone > 0)
                        icones = reservas / pessoasPorIcone;
                    else
                        icones = reservas > 0 ? 10 : 0;

                    System.out.println(reservas + " / " + pessoasPorIcone + " = " + icones);
                    for (int i = 0; i < listaImagens.size(); i++) {
                        final ImageView im = listaImagens.get(i);
                        // Icon i is shown only while icones exceeds i. With 2.5, icons 0, 1 and 2
                        // are visible and 3 to 9 are hidden.
                        if(icones <= i) {
                            im.setVisibility(View.INVISIBLE);
                        }else{
                            im.setVisibility(View.VISIBLE);
                        }
                        // Every icon in the row gets the same drawable, picked from the total: up
                        // to 2, above 2 up to 5, above 5 up to 8, and above 8. So 2.5 uses
                        // amigos_visitas for all ten.
                        if(icones <= 2){
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
                        }else if(icones <= 5){
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.amigos_visitas));
                        }else if(icones > 5 && icones <= 8){
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.minhas_visitas));
                        }else{
                            im.setImageDrawable(activity.getResources().getDrawable(R.drawable.outras_visitas));
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
            }else{
                // Restores the rating display that a recycled occupancy row may have hidden, and
                // sets the score as the bar's rating.
                holder.rtRatingBar.setVisibility(View.VISIBLE);
                holder.layoutIcones.setVisibility(View.GONE);
                holder.tvVagasOcupacao.setVisibility(View.GONE);
                holder.rtRatingBar.setRating(estabelecimento.getNotaGeral());
            }
        }

        // With a null list, the view passed in is returned untouched, which may be null.
        return view;
    }

}
