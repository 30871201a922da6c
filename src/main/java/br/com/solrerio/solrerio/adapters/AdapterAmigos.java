/*
 * Binds a list of UsuarioDados to rows of item_list_social_amigo, showing a name and a profile
 * photo and always hiding the excluir control. The seguidores flag, fixed at construction, decides
 * both which name field is shown and whether a row reacts to taps. When it is false, a tap opens
 * TrocaMensagensActivity with the tapped user and the current user's id.
 */
package br.com.solrerio.solrerio.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.MensagensActivity;
import br.com.solrerio.solrerio.activities.TrocaMensagensActivity;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;

public class AdapterAmigos extends RecyclerView.Adapter<RecyclerViewHolders>{
    private Context context;
    ArrayList<UsuarioDados> mList;
    /**
     * When true, rows show getApelido and get no click listener; when false, rows show getNome and
     * open a conversation on tap.
     */
    private final boolean seguidores;

    public AdapterAmigos(Context context, ArrayList<UsuarioDados> itemList, boolean seguidores){
        this.mList = itemList;
        this.context = context;
        this.seguidores = seguidores;
    }

    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_social_amigo, parent, false);
        return new RecyclerViewHolders(layoutView);
    }
    
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {

        if(seguidores){
            holder.nome.setText(String.valueOf(mList.get(position).getApelido()));
        }else{
            holder.nome.setText(String.valueOf(mList.get(position).getNome()));
        }

        holder.excluir.setVisibility(View.GONE);

        try {
            DownloadImagemUtil downloader = new DownloadImagemUtil(context, 50);
            // The profile photo path is appended to a fixed host; any exception while starting the
            // download is printed and the row keeps its text.
            downloader.download(context, "http://images.example" + mList.get(position).getFotoPerfil(), holder.usuarioImg, holder.progress);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!seguidores){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, TrocaMensagensActivity.class);
                    it.putExtra("obj", mList.get(position));
                    it.putExtra("estab", false);
                    // This cast needs the constructor's context to be a MensagensActivity whenever
                    // seguidores is false, because the current user's id is read from its usuario
                    // field.
                    it.putExtra("user", ((MensagensActivity)context).usuario.getIdUsuario());
                    context.startActivity(it);
                }
            });
        }
    }

    
    public int getItemCount() {
        return this.mList.size();
    }

}
