/*
 * Holds the views of one RecyclerView row, each found once by id in the constructor: a name text,
 * a contact image, delete and confirm buttons, and a progress bar. The fields are public, so code
 * that binds the row can set content and listeners on them directly.
 */
package br.com.solrerio.solrerio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder {

    public TextView nome;
    public ImageView usuarioImg;
    public Button excluir;
    public Button confirmar;
    public ProgressBar progress;

    public RecyclerViewHolders(View itemView) {
        super(itemView);

        nome = (TextView) itemView.findViewById(R.id.tvNomeEnviado);
        usuarioImg = (ImageView) itemView.findViewById(R.id.img_contato);
        excluir = (Button) itemView.findViewById(R.id.btExcluir);
        confirmar = (Button) itemView.findViewById(R.id.btConfirmar);
        progress = (ProgressBar) itemView.findViewById(R.id.amigos_progress);
    }
}
