/*
 * Shows an evaluation screen for one establishment. onCreateView reads the Estabelecimento from
 * the arguments, wires the views and listeners, fills the header through setDadosOnView and passes
 * itself to ControllerEstabelecimentos to request the question list. setList is the public method
 * that loads a Pergunta list into the RecyclerView. The save button sends the entries held in the
 * static lstPerguntaSelecionada as comma-joined strings, while a separate rating bar sends a
 * single score after a confirmation dialog. When a logged user and an occupancy value both exist,
 * ten icons and a percentage replace the read-only overall rating.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaAvaliacaoAdapter;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Pergunta;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AvaliacaoFragment extends Fragment {
    private LayoutInflater inflater;
    private View v;
    private Estabelecimento estabelecimento;
    private RatingBar rtRatingBar;
    private RatingBar rtRatingNota;
    private TextView txvNota;

    private LinearLayoutManager layoutManager;

    private ListaAvaliacaoAdapter mAdapter;
    private ImageView imImagem;
    private TextView tvNomeEmpresa;
    private TextView tvTexto;
    private TextView tvVagasOcupacao;
    private TextView tvNota;
    private ProgressBar pgImagem;
    /**
     * Static, so every instance shares it, and each onCreateView swaps in a new empty list;
     * enviarRespostas sends whatever Pergunta entries it holds at click time.
     */
    public static ArrayList<Pergunta> lstPerguntaSelecionada;
    private RecyclerView mReciclerView;
    private Button mBtGravar;
    private int firstVisibleInListview;


    private UsuarioLogadoDao usuarioLogadoDao;

    private ImageView imVaga1, imVaga2, imVaga3, imVaga4, imVaga5,
            imVaga6, imVaga7, imVaga8, imVaga9, imVaga10;
    private LinearLayout layoutIcones;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // A view kept from an earlier onCreateView is detached from its old parent before a fresh
        // one is inflated in its place.
        if(v!=null){
            ViewGroup parent = (ViewGroup)v.getParent();
            if(parent!=null)
                parent.removeView(v);
        }

        // Inflated with a null root, so the fill-parent layout params are set by hand.
        v = inflater.inflate(R.layout.avaliacao_empresa_fragment,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);

        Bundle b = getArguments();

        // Estabelecimento is read only when the key is present, yet the code below calls its
        // getters without a null check, so callers have to pass it.
        if(b != null){
            if(b.containsKey("00000002")){
                estabelecimento = (Estabelecimento)b.getSerializable("00000002");
            }
        }

        mReciclerView = (RecyclerView) v.findViewById(R.id.recycler_view_avaliacao);
        mBtGravar = (Button) v.findViewById(R.id.btn_grava_resposta);
        imImagem = (ImageView) v.findViewById(R.id.detalhesEmpresa_image);
        pgImagem = (ProgressBar) v.findViewById(R.id.detalhesEmpresa_progress);
        tvNomeEmpresa = (TextView) v.findViewById(R.id.detalhesEmpresa_tvNomeEmpresa);
        tvNota = (TextView) v.findViewById(R.id.detalhesEmpresa_tvNota);

        rtRatingBar = (RatingBar) v.findViewById(R.id.detalhesEmpresa_rating);
        rtRatingNota = (RatingBar) v.findViewById(R.id.rating_bar_nota);
        txvNota = (TextView) v.findViewById(R.id.txv_nota_estabelecimento);


        imVaga1 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas1);
        imVaga2 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas2);
        imVaga3 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas3);
        imVaga4 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas4);
        imVaga5 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas5);
        imVaga6 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas6);
        imVaga7 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas7);
        imVaga8 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas8);
        imVaga9 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas9);
        imVaga10 = (ImageView) v.findViewById(R.id.diasDisponiveisReserva_imVagas10);

        layoutIcones = (LinearLayout) v.findViewById(R.id.layout_icones);
        tvVagasOcupacao = (TextView) v.findViewById(R.id.ocupacao_tvVagas);

        // The header bar only displays the overall score; the user's own score goes through
        // rtRatingNota.
        rtRatingBar.setEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());

        mReciclerView.setLayoutManager(layoutManager);
        mBtGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarRespostas();
            }
        });

        lstPerguntaSelecionada = new ArrayList<>();

        // The default object stays if the DAO throws; a null from get() fails the check below and
        // sends control to the star-rating branch.
        UsuarioLogado usuarioLogado = new UsuarioLogado();
        usuarioLogadoDao = new UsuarioLogadoDao(getContext());
        try {
            usuarioLogado = usuarioLogadoDao.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The occupancy gauge needs a non-empty occupancy string and a logged user id above zero;
        // otherwise the overall score is shown as stars.
        if(estabelecimento.getOcupacao() != null && !estabelecimento.getOcupacao().isEmpty()
            && usuarioLogado != null  && usuarioLogado.getIdUsuario() > 0
                ){

            carregaViewOcupacao();

            rtRatingBar.setVisibility(View.GONE);
            layoutIcones.setVisibility(View.VISIBLE);
            tvVagasOcupacao.setVisibility(View.VISIBLE);
        } else {
            rtRatingBar.setVisibility(View.VISIBLE);
            rtRatingBar.setRating(estabelecimento.getNotaGeral());
            layoutIcones.setVisibility(View.GONE);
            tvVagasOcupacao.setVisibility(View.GONE);
        }

        rtRatingNota.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Nota Estabelecimento")
                        .setMessage(String.format(Locale.getDefault(), "Confirma o envio da nota %s?", rating))

                        .setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
                                controllerEstabelecimentos.gravaNotaEstabelecimento(AvaliacaoFragment.this, estabelecimento,rating);
                            }
                        })

                        .setNegativeButton(getString(R.string.nao), null)
                        .show();
            }
        });

        txvNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rtRatingNota is revealed by tapping the note text; a tap while it is already
                // visible does nothing.
                if(rtRatingNota.getVisibility() == View.GONE){
                    rtRatingNota.setVisibility(View.VISIBLE);
                }

            }
        });

        ((Main) getActivity()).setCustomTitle("Avalie nosso atendimento");

        // These come after the views are looked up, because setList, which fills mReciclerView,
        // can only work once that view exists.
        setDadosOnView();

        listarQuestEstabelecimento();

        return v;
    }

    private void setDadosOnView() {
        // The image URL is a fixed host prefix plus the establishment's image path; the progress
        // bar is handed to the downloader together with the target view.
        DownloadImagemUtil downloader = new DownloadImagemUtil(getActivity());
        downloader.download(getActivity(), "http://app.example" + estabelecimento.getImg() , imImagem, pgImagem);

        tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
        tvNota.setText("Nota: " + estabelecimento.getNotaGeral());
    }

    private void carregaViewOcupacao() {
        try {
            // The ten icons, in layout order, form a ten-step gauge.
            List<ImageView> listaImagens = new ArrayList<ImageView>();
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
                // Percentage of spots taken, for example 18 of 40 gives "45%". A non-numeric value
                // throws here and any exception falls back to "100%"; zero spots with some taken
                // (infinity) shows "100%" too.
                double percentual = (Double.parseDouble(estabelecimento.getOcupacao()) * 100) / Double.parseDouble(estabelecimento.getVagas_disponiveis());
                tvVagasOcupacao.setText(Double.isInfinite(percentual) ? "100%" : String.format(
                        new Locale("pt", "BR")
                        , "%.0f%%",
                        percentual
                ));
            } catch (Exception ex) {
                ex.printStackTrace();
                tvVagasOcupacao.setText("100%");
            }

            // Parsed as ints apart from the percentage; on failure whatever parsed first keeps its
            // value and the rest stays zero, so a valid occupancy with bad spots gives vagas 0.
            int reservas = 0;
            int vagas = 0;
            try {
                reservas = Integer.parseInt(estabelecimento.getOcupacao());
                vagas = Integer.parseInt(estabelecimento.getVagas_disponiveis());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each icon stands for a tenth of the spots: 40 spots give 4 per icon, so 18
            // reservations give 4.5 icons. With no spots, any reservation fills all ten.
            double pessoasPorIcone = (vagas / 10.0);
            double icones = 0;
            if (pessoasPorIcone > 0) icones = reservas / pessoasPorIcone;
            else icones = reservas > 0 ? 10 : 0;

            System.out.println(reservas + " / " + pessoasPorIcone + " = " + icones);

            for (int i = 0; i < listaImagens.size(); i++) {
                ImageView im = listaImagens.get(i);
                // Icon i shows while i is below icones: with 4.5, indices 0 to 4 are visible and 5
                // to 9 are INVISIBLE.
                if (icones <= i) {
                    // INVISIBLE mantém o espaço ocupado pelo ícone
                    im.setVisibility(View.INVISIBLE);
                } else im.setVisibility(View.VISIBLE);
                // Ícone escolhido conforme o nível de ocupação
                if (icones <= 2) {
                    // The thresholds test icones, not i, so the whole row gets one image: 4.5
                    // falls in the range above 2 up to 5 and picks amigos_visitas for all ten.
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_launcher));
                } else if (icones <= 5) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.amigos_visitas));
                } else if (icones > 5 && icones <= 8) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.minhas_visitas));
                } else {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.outras_visitas));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void listarQuestEstabelecimento() {

        // The logged user is read again here, falling back to a default UsuarioLogado whose id
        // goes to the controller.
        UsuarioLogado usuarioLogado = new UsuarioLogado();
        try
        {
            usuarioLogado = usuarioLogadoDao.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
        controllerEstabelecimentos.listPerguntasEstabelecimento(estabelecimento, this, usuarioLogado.getIdUsuario());
    }

    private void enviarRespostas(){
        // Every entry prepends a comma, so questions 3 and 7 answered "a" and "b" give ",3,7" and
        // ",a,b"; the two strings stay index-aligned, and an empty list sends two empty strings.
        String stringIdPerguntas = "", stringRespostas = "";

        for (Pergunta pergunta : lstPerguntaSelecionada){
            stringIdPerguntas += "," + pergunta.getId_pergunta();
            stringRespostas += "," + pergunta.getResposta();
        }

        ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
        controllerEstabelecimentos.gravaRespostasEstabelecimento(estabelecimento, this, stringIdPerguntas, stringRespostas);

    }

    public void setList(List<Pergunta> lista){

        // An empty list leaves any earlier adapter in place; a non-empty one replaces it.
        if(lista.size() > 0){
            mAdapter = new ListaAvaliacaoAdapter(lista, getActivity());
            mReciclerView.setAdapter(mAdapter);
        }


    }
}
