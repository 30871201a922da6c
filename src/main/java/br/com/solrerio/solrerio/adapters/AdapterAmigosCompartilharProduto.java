/*
 * Lists friends as rows of item_list_social_amigo so that a product can be shared with one of
 * them. Each row shows the friend's nome and photo, and a tap opens a confirmation dialog. Only
 * the positive button sends the share: it calls ControllerProdutos.compartilharProdutosAmigo with
 * the fragment, establishment, product, current user and the tapped friend's idAmigo. A sixth
 * argument carries the origin user id from produtoCompartilhado, or 0 when that field is null.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.ProdutosCompartilhados;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;

public class AdapterAmigosCompartilharProduto extends RecyclerView.Adapter<RecyclerViewHolders>{
    private Activity context;
    private final Fragment ft;
    private final int idEstabelecimento;
    private final int idProduto;
    ArrayList<UsuarioDados> mList;
    private final int idUsuario;
    /**
     * May be null; when present its getIdOrigemUsuario value is forwarded as the last argument of
     * the share call, and when null 0 is forwarded instead.
     */
    private final ProdutosCompartilhados produtoCompartilhado;

    public AdapterAmigosCompartilharProduto(Fragment ft, Activity context, ArrayList<UsuarioDados> itemList, int idEstabelecimento, int idProduto, int idUsuario, ProdutosCompartilhados produto){
        this.mList = itemList;
        this.context = context;
        this.ft = ft;
        this.idEstabelecimento = idEstabelecimento;
        this.idProduto = idProduto;
        this.idUsuario = idUsuario;
        this.produtoCompartilhado = produto;
    }


    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_social_amigo, parent, false);
        return new RecyclerViewHolders(layoutView);
    }

    
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {

        holder.nome.setText(String.valueOf(mList.get(position).getNome()));

        // Rows here only pick a friend, so the excluir control from the shared row layout is
        // hidden.
        holder.excluir.setVisibility(View.GONE);

        try {
            DownloadImagemUtil downloader = new DownloadImagemUtil(context, 50);
            // The photo path is appended to a fixed host; a failure to start the download is
            // printed and the row still shows the name.
            downloader.download(context, "http://images.example" + mList.get(position).getFotoPerfil(), holder.usuarioImg, holder.progress);
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is not sent on tap but waits for the positive button, labelled with
                // the sim string. The negative button, labelled nao, has no listener, so choosing
                // it only closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("Compartilhar Produto")
                        .setMessage(String.format("Confirma o compartilhamamento para %s?", mList.get(position).getNome()))
                        .setPositiveButton(context.getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A new controller is created for each confirmed share;
                                        // position is the one captured when this row was bound, so
                                        // it picks the friend named in the dialog.
                                        ControllerProdutos controllerProdutos = new ControllerProdutos();
                                        if(produtoCompartilhado != null) {
                                            controllerProdutos.compartilharProdutosAmigo(ft, idEstabelecimento, idProduto, idUsuario, mList.get(position).getIdAmigo(), produtoCompartilhado.getIdOrigemUsuario());
                                        }else{
                                            controllerProdutos.compartilharProdutosAmigo(ft, idEstabelecimento, idProduto, idUsuario, mList.get(position).getIdAmigo(), 0);
                                        }
                                    }
                                })
                        .setNegativeButton(context.getString(R.string.nao), null);
                builder.show();
            }
        });

    }

    
    public int getItemCount() {
        // Returns the list size, giving 0 rows for an empty list.
        return this.mList.size() > 0 ? this.mList.size() : 0;
    }

}
