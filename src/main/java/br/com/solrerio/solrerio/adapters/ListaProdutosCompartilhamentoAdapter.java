/*
 * Binds shared-product cards in a RecyclerView. Each card has three sections: the sharing user
 * (nickname, share and like counts, profile photo), the establishment (name, city and district,
 * image) and the product (description, price, image). Every image starts its own download into its
 * ImageView with its own progress bar. The like and unlike buttons call ControllerProdutos and
 * update the item's liked flag. The share button opens a dialog that either hands the item to the
 * hosting fragment's friend list or shares it with everyone through the controller. addItens
 * appends further items and refreshes the list.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.ProdutosCompartilhados;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.fragments.ProdutosCompratilhamentoFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListaProdutosCompartilhamentoAdapter extends RecyclerView.Adapter<ListaProdutosCompartilhamentoAdapter.RecyclerViewHolders>
{
    private ArrayList<ProdutosCompartilhados> mList;
    private final Fragment ft;
    /**
     * The user id sent with every like, unlike and share request made from these cards.
     */
    private final int idUsuario;


    public ListaProdutosCompartilhamentoAdapter(Fragment ft,ArrayList<ProdutosCompartilhados> mList ,int idUsuario)
    {
        this.mList = mList;
        this.ft= ft;
        this.idUsuario=idUsuario;

    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The card is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches the view itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_produtos_compartilha, parent, false);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position)
    {
    	
    	// The item is final so the click listeners below can capture it; each listener acts on the
    	// item bound at that moment.
    	final ProdutosCompartilhados produtoCompartilhamento= mList.get(position);
    	
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
		
		holder.apelido.setText(String.valueOf(produtoCompartilhamento.getApelido()));
		// %d needs an integral count, so 3 gives "3 Compartilhamentos", and a non-integral value
		// makes String.format throw.
		holder.compartilhamentos.setText(String.format(Locale.getDefault(), "%d Compartilhamentos", produtoCompartilhamento.getCompartilhado()));
		holder.curtidas.setText(String.format(Locale.getDefault(), "%d Curtidas", produtoCompartilhamento.getCurtidas()));
		
		try 
		{
			// A new downloader is built for every image, scaling it down to fit a size of 50.
			DownloadImagemUtil downloader=new DownloadImagemUtil(ft.getActivity(),50);
			// Image paths from the item are appended to a fixed server base. A failed download
			// setup is only printed, and the other sections still bind.
			downloader.download(ft.getActivity(),"http://app-server.example"+ produtoCompartilhamento.getFoto_perfil(), holder.usuarioImg, holder.usuarioProgress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Estabelecimento
		holder.estabelecimentoDescricao.setText(String.valueOf(produtoCompartilhamento.getEstabelecimento()));
		// City and district are joined with a dash and a trailing space, e.g. "Cidade - Bairro ".
		holder.estabelecimentoEndereco.setText(String.format(Locale.getDefault(), "%s - %s ", produtoCompartilhamento.getCidade(),produtoCompartilhamento.getBairro()));
		
		try
		{
			DownloadImagemUtil downloader=new DownloadImagemUtil(ft.getActivity(),50);
			downloader.download(ft.getActivity(),"http://app-server.example"+ produtoCompartilhamento.getImgEstabelecimento(), holder.estabelecimentoImg,holder.estabelecimentoProgress);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		//Produto
		holder.produtoDescricao.setText(String.valueOf(produtoCompartilhamento.getProduto()));
		// The price uses the device locale's currency format.
		holder.preco.setText(nf.format(produtoCompartilhamento.getValor()));
		
		try
		{
			// The "/mini/" path segment is swapped for "/grd/" before downloading; a null product
			// image path throws here, and the catch skips only this image.
			String urlImagemTratada=produtoCompartilhamento.getImgProduto().replace("/mini/","/grd/");
			
			DownloadImagemUtil downloader=new DownloadImagemUtil(ft.getActivity(),50);
			downloader.download(ft.getActivity(),"http://app-server.example"+ urlImagemTratada, holder.produtoImg,holder.produtoProgress);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Only a flag of exactly 1 counts as liked; any other value shows the like button. After
		// each bind exactly one of the two buttons is visible.
		if(produtoCompartilhamento.getCurtiu() == 1)
		{
			holder.curtir.setVisibility(View.GONE);
			holder.descurtir.setVisibility(View.VISIBLE);
			
		}else
		{
			holder.curtir.setVisibility(View.VISIBLE);
			holder.descurtir.setVisibility(View.GONE);
		}
		
		holder.curtir.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A new controller is made per click. The local flag is set after the call
				// returns, and the button visibility changes only when the row is bound again.
				ControllerProdutos controllerProdutos=new ControllerProdutos();
				controllerProdutos.curtirProduto(ft,idUsuario,produtoCompartilhamento.getIdEstabelecimento(),produtoCompartilhamento.getId_produto(), true);
				produtoCompartilhamento.setCurtiu(1);
			}
		});
		
		holder.descurtir.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ControllerProdutos controllerProdutos=new ControllerProdutos();
				// This is the same call with false, which removes the like; the flag goes back to
				// 0.
				controllerProdutos.curtirProduto(ft,idUsuario,produtoCompartilhamento.getIdEstabelecimento(),produtoCompartilhamento.getId_produto(), false);
				produtoCompartilhamento.setCurtiu(0);
			}
		});
		
		holder.compartilhar.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The positive action casts ft to ProdutosCompratilhamentoFragment, so the adapter
				// must be hosted by that fragment for the friend-list choice to work. The negative
				// action shares with everyone.
				new AlertDialog.Builder(ft.getActivity()).setTitle("Compartilhar Produto").setPositiveButton(R.string.field_compartilhar_amigos,new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						((ProdutosCompratilhamentoFragment)ft).listaAmigos(produtoCompartilhamento);
					}
				}).setNegativeButton(R.string.field_compartilhar_todos,new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ControllerProdutos controllerProdutos=new ControllerProdutos();
						// Passes the establishment and product ids, the current user and the item
						// itself to the controller.
						controllerProdutos.compartilharProdutos(ft,produtoCompartilhamento.getIdEstabelecimento(),produtoCompartilhamento.getId_produto(),idUsuario,produtoCompartilhamento);
						
					}
				}).show();
				
			}
		});
    }
    
    
    public void addItens(List<ProdutosCompartilhados> lista)
	{
		// The list is created on first use, so items can be added even when the constructor
		// received null.
		if (mList == null)
		{
			mList = new ArrayList<>();
		}

		for (ProdutosCompartilhados produtos : lista)
		{
			mList.add(produtos);
		}

		// Refreshes every row rather than only the appended range.
		notifyDataSetChanged();

	}

    @Override
    public int getItemCount()
    {
        // Assumes mList is non-null; with a null constructor list this throws until addItens has
        // run.
        return this.mList.size();
    }


    /**
     * Looks up all views once per inflated card, so onBindViewHolder only sets their content.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder
    {
        //Usuario
        public TextView apelido;
        public TextView compartilhamentos;
        public TextView curtidas;
        public ImageView usuarioImg;
        public ProgressBar usuarioProgress;

        //Estabelecimento->Endereco
        public TextView estabelecimentoDescricao;
        public TextView estabelecimentoEndereco;
        public ImageView estabelecimentoImg;
        public ProgressBar estabelecimentoProgress;

        //Produto
        public TextView produtoDescricao;
        public TextView preco;
        public ImageView produtoImg;
        public ProgressBar produtoProgress;

        public ImageButton compartilhar;
        public ImageButton curtir;
        public ImageButton descurtir;

        public RecyclerViewHolders(View itemView)
        {
            super(itemView);
            
            //Usuario
            apelido = (TextView) itemView.findViewById(R.id.tv_apelido);
            compartilhamentos = (TextView) itemView.findViewById(R.id.tv_compartilhamentos);
            curtidas = (TextView) itemView.findViewById(R.id.tv_curtidas);
            usuarioImg = (ImageView) itemView.findViewById(R.id.img_amigo);
            
             //Estabelecimento->Endereco
            estabelecimentoDescricao = (TextView) itemView.findViewById(R.id.tv_establecimento);
            estabelecimentoEndereco = (TextView) itemView.findViewById(R.id.tv_establecimento_endereco);
            estabelecimentoImg = (ImageView) itemView.findViewById(R.id.img_estabelecimento);

            //Produto
            produtoDescricao = (TextView) itemView.findViewById(R.id.tv_descricao_produto);
            preco = (TextView) itemView.findViewById(R.id.tv_preco_produto);
            produtoImg = (ImageView) itemView.findViewById(R.id.img_produto);
            
            //Progress
            usuarioProgress = (ProgressBar) itemView.findViewById(R.id.amigos_progress);
            estabelecimentoProgress = (ProgressBar) itemView.findViewById(R.id.estabelecimento_progress);
            produtoProgress= (ProgressBar) itemView.findViewById(R.id.produto_progress);
            
            //Botoes
            compartilhar = (ImageButton) itemView.findViewById(R.id.btn_compartilhar);
            curtir = (ImageButton) itemView.findViewById(R.id.btn_curtir);
            descurtir = (ImageButton) itemView.findViewById(R.id.btn_descurtir);
        }

    }
}
