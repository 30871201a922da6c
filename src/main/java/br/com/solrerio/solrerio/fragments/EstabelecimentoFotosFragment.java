/*
 * Shows one establishment's header (image, name and grade) above a two-column grid of its photos,
 * and loads more photos page by page as the user scrolls. onCreateView reads the establishment and
 * the first page from the arguments. It then shows either a star rating or an occupancy panel of
 * ten icons; the panel is used only for a logged-in user when occupancy data exists. The scroll
 * listener asks ControllerEstabelecimentos for the next page and passes this fragment along. Only
 * atualizaLista appends a page to lista and sets the loading flag again, so a new request waits
 * until a non-empty page has been received.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.AdapterFotos;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Foto;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.utils.AdMobsUtil;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EstabelecimentoFotosFragment extends Fragment {

    private Estabelecimento estabelecimento = null;
    /**
     * Every photo received so far, in arrival order; each adapter is built from a copy of this
     * list.
     */
    private ArrayList<Foto> lista = null;

    private ImageView imImagem;
    private ProgressBar pgImagem;
    private TextView tvNomeEmpresa;
    private TextView tvNota;
    private RatingBar rtRatingBar;
    private RecyclerView rvFotos;
    private LinearLayout layoutIcones;
    private TextView tvVagasOcupacao;
    private AdapterFotos adapterFotos;
    private UsuarioLogado usuarioLogado;

    private LinearLayoutManager mLayoutManager;

    private int pastVisiblesItems, visibleItemCount,totalItemCount;
    /**
     * Pagination gate: cleared when a page is requested and set again only by atualizaLista after
     * a non-empty page, so an empty page stops further requests.
     */
    private boolean loading = true;

    /**
     * Last page number requested; it is pre-incremented before each request, so the first
     * scroll-triggered request asks for page 1.
     */
    private int pag = 0;

    /**
     * The ten occupancy icons, filled in order by carregaViewOcupacao.
     */
    private ImageView imVaga1, imVaga2, imVaga3, imVaga4, imVaga5, imVaga6, imVaga7, imVaga8, imVaga9, imVaga10;

    public EstabelecimentoFotosFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_estab_fotos, null);

        imImagem = (ImageView) view.findViewById(R.id.detalhesEmpresa_image);
        pgImagem = (ProgressBar) view.findViewById(R.id.detalhesEmpresa_progress);
        tvNomeEmpresa = (TextView) view.findViewById(R.id.detalhesEmpresa_tvNomeEmpresa);
        tvNota = (TextView) view.findViewById(R.id.detalhesEmpresa_tvNota);
        rtRatingBar = (RatingBar) view.findViewById(R.id.detalhesEmpresa_rating);
        rvFotos =  (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutIcones = (LinearLayout)view.findViewById(R.id.layout_icones);
        tvVagasOcupacao = (TextView)view.findViewById(R.id.ocupacao_tvVagas);
        imVaga1 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas1);
        imVaga2 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas2);
        imVaga3 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas3);
        imVaga4 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas4);
        imVaga5 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas5);
        imVaga6 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas6);
        imVaga7 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas7);
        imVaga8 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas8);
        imVaga9 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas9);
        imVaga10 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas10);
        AdView adView = (AdView)  view.findViewById(R.id.adView);

        // GridLayoutManager extends LinearLayoutManager, so the scroll listener can query it
        // through mLayoutManager; here it lays the photos out in two columns.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvFotos.setLayoutManager(mLayoutManager);
        // The bar only displays the grade; disabling it stops taps from changing the value.
        rtRatingBar.setEnabled(false);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(params);

        lista = new ArrayList<>();

        /* Recebendo argumentos... - Estabelecimento ( Entidade ) */
        Bundle b = this.getArguments();
        if (b != null) {
            // The establishment and its first photo page are read only when the establishment key
            // is present; otherwise an empty Estabelecimento is used and lista keeps its empty
            // list.
            if (b.containsKey("00000002")) {
                estabelecimento = (Estabelecimento) b.getSerializable("00000002");
                lista = (ArrayList<Foto>) b.getSerializable("lista");
            } else {
                estabelecimento = new Estabelecimento();
            }
        }

        // A null or empty list leaves the RecyclerView without an adapter; the adapter gets a
        // copy, so later appends to lista reach it only when it is rebuilt.
        if((lista != null ? lista.size():0) > 0){
            adapterFotos = new AdapterFotos(getActivity(), new ArrayList<>(lista));
            rvFotos.setAdapter(adapterFotos);
        }

        if(estabelecimento != null) {
            // Ads are added only when the flag equals 1; any other value removes the ad view from
            // the layout.
            if (estabelecimento.getIs_propaganda() == 1) {
                AdMobsUtil.addAdView(getActivity(),view);
            }else{
                adView.setVisibility(View.GONE);
            }
        }

        // The header is filled from estabelecimento, so this must run after the arguments are
        // read.
        setDadosOnView();

        usuarioLogado = new UsuarioLogado();
        UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(this.getContext());
        try {
            // If reading the stored user throws, the freshly built UsuarioLogado stays; a null
            // result falls through to the rating branch below.
            usuarioLogado = usuarioLogadoDao.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The occupancy panel replaces the stars only when there is occupancy text and a stored
        // user with a positive id; otherwise the grade is shown as stars and the panel is hidden.
        if(estabelecimento.getOcupacao() != null && !estabelecimento.getOcupacao().isEmpty()
                && usuarioLogado != null && usuarioLogado.getIdUsuario() >0){
            carregaViewOcupacao();
            rtRatingBar.setVisibility(View.GONE);
            layoutIcones.setVisibility(View.VISIBLE);
            tvVagasOcupacao.setVisibility(View.VISIBLE);
        }else {
            rtRatingBar.setVisibility(View.VISIBLE);
            rtRatingBar.setRating(estabelecimento.getNotaGeral());
            layoutIcones.setVisibility(View.GONE);
            tvVagasOcupacao.setVisibility(View.GONE);
        }

        rvFotos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                // Upward or zero scrolls never request a page.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Example: with 10 photos, first visible position 4 and 6 items on screen, 6 +
                    // 4 >= 10, so reaching the end triggers the next page.
                    if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
                        // The fragment is passed so the controller has it for the request's
                        // result; the page number goes up by one before the call.
                        controllerEstabelecimentos.listarFotos(estabelecimento,null,EstabelecimentoFotosFragment.this,++pag);
                        Log.v("...", "Last Item Wow !");
                        //Do pagination.. i.e. fetch new data
                    }
                }
            }
        });

        return view;
    }

    private void setDadosOnView() {
        DownloadImagemUtil downloader = new DownloadImagemUtil(getActivity());
        downloader.download(getActivity(),"http://app.example"+estabelecimento.getImg(), imImagem, pgImagem);
        tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
        // The cast drops the fraction, so a grade of 4.7 reads "Nota: 4".
        tvNota.setText( String.format(Locale.getDefault(),"Nota: %d" ,(int) estabelecimento.getNotaGeral()));
    }

    /**
     * Sets the occupancy percentage and the ten icons from the occupied and available counts; an
     * exception outside the inner handlers is logged and leaves the rest of the views as they are.
     */
    private void carregaViewOcupacao() {
        try {
            List<ImageView> listaImagens = new ArrayList<>();
            listaImagens.add(imVaga1);
            listaImagens.add(imVaga2);
            listaImagens.add(imVaga3);
            listaImagens.add(imVaga4);
            listaImagens.add(imVaga5);
            listaImagens.add(imVaga6);
            listaImagens.add(imVaga7);
            listaImagens.add(imVaga8);
            listaImagens.add(imVaga9);
            listaImagens.add(imVaga10);


            try {
                // For example, 18 occupied of 40 places gives 45, shown as "45%"; a value that
                // does not parse shows "100%", and so do zero places with some taken (infinity).
                double percentual = (Double.parseDouble(estabelecimento.getOcupacao()) * 100) / (Double.parseDouble(estabelecimento.getVagas_disponiveis()));
                tvVagasOcupacao.setText(Double.isInfinite(percentual) ? "100%" : String.format(new Locale("pt", "BR"), "%.0f%%", percentual));
            }catch (Exception ex){
                ex.printStackTrace();
                tvVagasOcupacao.setText("100%");
            }

            // Integer parsing is stricter than the Double parsing above; if the occupancy fails
            // both counts stay 0 and no icon shows, and if only the places fail, any occupancy
            // fills all ten icons.
            int reservas = 0; int vagas = 0;
            try {
                reservas = Integer.parseInt(estabelecimento.getOcupacao());
                vagas = Integer.parseInt(estabelecimento.getVagas_disponiveis());
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // Each icon stands for a tenth of the places; for example, 40 places gives 4.0 people
            // per icon, so 18 occupied gives 4.5 icons.
            double pessoasPorIcone = ((double) vagas)/10;
            double icones;

            if (pessoasPorIcone > 0) {
                icones = reservas / pessoasPorIcone;
            } else {
                // With zero or negative places, any occupancy fills all ten icons and no occupancy
                // leaves them all hidden.
                icones = reservas > 0 ? 10.0 : 0.0;
            }

            System.out.println(reservas + " / " + pessoasPorIcone + " = " + icones);


            for (int i = 0; i < listaImagens.size(); i++) {
                ImageView im = listaImagens.get(i);
                // Icon i shows while icones > i, so 4.5 shows icons 0 to 4 and hides 5 to 9;
                // INVISIBLE keeps their space so the row does not shift, and totals above 10 just
                // show all ten.
                if (icones <= i) {
                    im.setVisibility(View.INVISIBLE);
                }else{
                    im.setVisibility(View.VISIBLE);
                }

                // The image depends on the total, not on i, so all ten icons share one drawable;
                // 4.5 falls in the "up to 5" band and picks amigos_visitas.
                if (icones <= 2) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_launcher));
                } else if (icones <= 5) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.amigos_visitas));
                } else if (icones > 5 && icones <= 8) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.minhas_visitas));
                } else {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.outras_visitas));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends a page, rebuilds the adapter from a copy of the whole list and scrolls to the old
     * size, which is the first new photo; a null or empty page changes nothing and leaves loading
     * false.
     */
    public  void atualizaLista(ArrayList<Foto> lista ){
        if((lista != null ? lista.size():0) > 0) {
            int position = this.lista.size();
            this.lista.addAll(lista);
            adapterFotos = new AdapterFotos(getActivity(), new ArrayList<>(this.lista));
            rvFotos.setAdapter(adapterFotos);
            rvFotos.scrollToPosition(position);
            loading = true;
        }
    }

}
