/*
 * Shows the details of one promotion: its image, establishment name, score, address, phone and
 * texts. The promotion comes from the fragment arguments, either as a serialized object or as an
 * id that is looked up through PromocaoDao, and setDadosOnView copies it into the views bound in
 * onCreateView. onActivityCreated then attaches a SocialBarFragment as a child. That bar works
 * through the ISocialBarFragment methods here: getEstabelecimento resolves the promotion's
 * establishment, and abrirListaProdutos asks ControllerProdutos for its products. setListaProdutos
 * receives the list and shows it in a dialog. The progress field carries the waiting dialog
 * between those two calls, and the inflater field keeps the inflater from onCreateView so the
 * dialog layout can be built later.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.SublistaBuscaProdutosAdapter;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.dao.PromocaoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.interfaces.ISocialBarFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Essa tela exibe os detalhes de uma promoção.
 * 
 */
public class DetalhesPromocaoFragment extends Fragment implements ISocialBarFragment, IReceberListaProdutos  {

    private View v;
    private LayoutInflater inflater;
    private Promocao promocao;
    private ImageView imPromocaoImagem;
    private ProgressBar pgPromocaoImagem;
    private TextView tvPromocao;
    private TextView tvNomeEmpresa;
    private TextView tvNota;
    private TextView tvEndereco;
    private TextView tvTelefone;
    private TextView tvTexto;
    private ProgressDialog progress;
    private RatingBar rtRatingBar;
    private Fragment socialBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        // If an earlier onCreateView left a view behind, it is detached from its old parent before
        // a fresh layout replaces it in v.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }

        // The layout is inflated without a root, so it gets no parent layout params; they are set
        // to fill the parent on both axes just below.
        v = inflater.inflate(R.layout.detalhes_promocao_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);

        // Capturando os dados do bundle
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // When both keys are present, the serialized promotion wins and no database lookup is
            // made.
            if (bundle.containsKey("00000001")) {
                promocao = (Promocao) bundle.getSerializable("00000001");
            } else if (bundle.containsKey("00000012")) {
                int id = bundle.getInt("00000012");
                
                // Consultando a promoção.
                PromocaoDao promocaoDao = new PromocaoDao(this.getActivity());
                // If the lookup throws, the exception is dropped and promocao keeps whatever value
                // it already held.
                try {					
					promocao = promocaoDao.get(id);
				} catch (Exception e) {
				}
            }
        }

        // Capturando as referências dos componentes.
        imPromocaoImagem = (ImageView) v.findViewById(R.id.detalhesPromocao_image);
        pgPromocaoImagem = (ProgressBar) v.findViewById(R.id.detalhesPromocao_progress);
        tvPromocao = (TextView) v.findViewById(R.id.detalhesPromocao_tvPromocao);
        tvNomeEmpresa = (TextView) v.findViewById(R.id.detalhesPromocao_tvNomeEmpresa);
        tvNota = (TextView) v.findViewById(R.id.detalhesPromocao_tvNota);
        tvEndereco = (TextView) v.findViewById(R.id.detalhesPromocao_tvEndereco);
        tvTelefone = (TextView) v.findViewById(R.id.detalhesPromocao_tvTelefone);
        tvTexto = (TextView) v.findViewById(R.id.detalhesPromocao_tvTexto);
        rtRatingBar = (RatingBar) v.findViewById(R.id.detalhesPromocao_rating);
        // Disabled so the stars only display the score and cannot be changed by touch.
        rtRatingBar.setEnabled(false);

        // Escondendo os componentes visuais do footer.
        IFooterFragment footer = (IFooterFragment) this.getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.flFooter);
        // The footer's three elements are hidden here on view creation, and again in onResume each
        // time the screen returns.
        footer.setElementsVisibility(false, false, false);

        // Must run after the views are bound above and after promocao has been resolved from the
        // arguments.
        setDadosOnView();
        
        return v;
    }
    
    /**
	 * Método executado logo após a tela ser criada 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The child fragment manager ties the social bar to this fragment's lifecycle. Checking
		// for an existing instance first means a recreated fragment reuses the restored bar
		// instead of adding a second one.
		FragmentManager fm = getChildFragmentManager();
		socialBar = (SocialBarFragment) fm.findFragmentById(R.id.frSocialBar);
		if (socialBar == null) {
			socialBar = new SocialBarFragment();
			fm.beginTransaction().replace(R.id.frSocialBar, socialBar).commit();
		}
	}

    /**
     * Exbibindo os dados da promoção na gui.
     */
    private void setDadosOnView() {

    	DownloadImagemUtil download = new DownloadImagemUtil(getActivity());
		// The promotion's image path is appended to the fixed server address, and the image view
		// and its progress bar are both handed to the downloader.
		download.download(getActivity(), "http://servidor.example" + promocao.getImgPromocao(), imPromocaoImagem, pgPromocaoImagem);
        
        tvNomeEmpresa.setText(promocao.getEstabelecimento());
        // The score appears as text and also as the rating below without scaling; the reservation
        // screen divides its score by 2 before rating.
        tvNota.setText("Nota: " + promocao.getNotaGeral());
        tvEndereco.setText(promocao.getEnderecoCompleto());
        tvTelefone.setText(promocao.getTelefone());
        tvTexto.setText(promocao.getTextoPromocional());
        tvPromocao.setText(promocao.getPromocao());
        rtRatingBar.setRating(promocao.getNotaGeral());
    }

    /**
     * Método executado toda a vez que o fragment fica visível a usuário.
     */
    @Override
    public void onResume() {

        // Escondendo os componentes visuais do footer.
        IFooterFragment footer = (IFooterFragment) this.getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.flFooter);
        // Unlike onCreateView, this guards against the footer fragment not being found.
        if (footer != null) {
            footer.setElementsVisibility(false, false, false);
        }

        // Atualizando o título da página.
        ((Main) this.getActivity()).setCustomTitle("Promoção");

        super.onResume();
    }

	@Override
	public Estabelecimento getEstabelecimento() {
    	Estabelecimento estabelecimento = null;
    	
    	// Obtendo o estabelecimento
		try {
			EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(this.getActivity());
			// The establishment is looked up by the promotion's establishment id.
			estabelecimento = estabelecimentoDao.get(promocao.getIdEstabelecimento());
			// Not stored locally: the lookup gives a blank establishment, so keep the promotion's id.
			if (estabelecimento.getIdEstabelecimento() == 0) estabelecimento.setIdEstabelecimento(promocao.getIdEstabelecimento());
		} catch (Exception e) {
			// On any failure the toast is shown and null is returned to the caller.
			MessageUtil.showToast("Falhou ao obter o estabelecimento.", this.getActivity());
		}
		
		return estabelecimento;
	}

	@Override
	public void setListaProdutos(List<Produto> lista) {
		// progress is null if no product request was started from this fragment, so the dismiss is
		// skipped.
		if(progress != null) progress.dismiss();
		
		showDialogProdutos(lista);
	}

	@Override
	public void abrirListaProdutos() {
		ControllerProdutos controllerProdutos = new ControllerProdutos();
		// This fragment is passed as the receiver of the result, together with the establishment
		// from getEstabelecimento; that call may be null if the lookup failed.
		controllerProdutos.listarProdutosEstabelecimento(this, getEstabelecimento(), 0);
		
		// The waiting dialog is created after the request is started and stays up until
		// setListaProdutos dismisses it.
		progress = ProgressDialog.show(this.getActivity(), "Buscando produtos", "Por favor aguarde...");		
	}

	
	@Override
	public void setLista(ArrayList<Endereco> enderecos, ArrayList<Pedido> pedidos) {
		
	}
	
    /**
     * Método usado para exibir os produtos do estabelecimento referente a uma
     * promoção.
     * 
     * @param lista
     */
    private void showDialogProdutos(List<Produto> lista) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // This local v shadows the field. It uses the inflater saved in onCreateView, so this
        // method needs onCreateView to have run first.
        View v = inflater.inflate(R.layout.layout_lista_simples_produtos, null);

        // Capturando a referência da lista
        ListView lvProdutosEstabelecimentos = (ListView) v.findViewById(R.id.buscaProdutos_lvProdutosListaSimples);
        lvProdutosEstabelecimentos.setAdapter(new SublistaBuscaProdutosAdapter(lista, this.getActivity()));

        // Preenchendo o título
        TextView tvTitulo = (TextView) v.findViewById(R.id.buscaProdutos_tvTituloLista);
        // A null or empty list gives the "no products" title, but the same list is still handed to
        // the adapter above.
        if (lista != null && lista.size() > 0) {
            tvTitulo.setText("Produtos do estabelecimento");
        } else {
            tvTitulo.setText("O estabelecimento não tem produtos.");
        }

        builder.setView(v);

        // Fechar only closes the dialog; no other action is tied to it.
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

}
