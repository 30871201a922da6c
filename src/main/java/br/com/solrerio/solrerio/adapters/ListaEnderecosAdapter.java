/*
 * Shows addresses as rows with a round letter avatar, three lines of address text and a status
 * color bar. updateCheckedState draws the avatar and row background from the adapter-wide
 * isChecked flag. getView calls it on every bind, and a long press on the avatar sets the flag and
 * redraws that row as checked. The status bar color comes from the address's ativo value.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Endereco;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;

public class ListaEnderecosAdapter extends BaseAdapter {

    private List<Endereco> lista;
    private final LayoutInflater inflater;
    private final Activity activity;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    /**
     * Row background used while checked.
     */
    private static final int HIGHLIGHT_COLOR = 0x999be6ff;
    /**
     * One flag for the whole adapter, not one per row. Only the long-press listener sets it and
     * nothing here clears it, so once set, every row bound afterward draws checked.
     */
    private boolean isChecked = false;

    public ListaEnderecosAdapter(List<Endereco> lista, Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
        // A null list is replaced by an empty one, so the getters never see null.
        if (this.lista == null) {
            this.lista = new ArrayList<Endereco>();
        }

    }

    public int getCount() {
        return lista.size();
    }

    public Object getItem(int position) {
        return lista.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        if (lista != null) {
            Endereco endereco = lista.get(position);
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_list_enderecos, null);
                view.setTag(holder);
                holder.imImagem = (ImageView) view.findViewById(R.id.img_endereco);
                holder.tvEndereco = (TextView) view.findViewById(R.id.txv_endereco_numero_complemento);
                holder.tvCep = (TextView) view.findViewById(R.id.txv_bairro_cep);
                holder.tvCidade = (TextView) view.findViewById(R.id.txv_bairro_cidade_estado);
                holder.viewStatus = view.findViewById(R.id.view_status);
                holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
                holder.view = view;
            } else {
                holder = (ViewHolder) view.getTag();
            }

            updateCheckedState(holder, endereco);
            holder.tvEndereco.setText(endereco.getEnderecoDados());
            holder.tvCep.setText(endereco.getEnderecoCep());
            holder.tvCidade.setText(endereco.getEnderecoCidade());
            // "A" in any case is shown green and any other value red. A null value shows the
            // layout's gray, not whatever color the recycled view had.
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));
            if (endereco.getAtivo() != null) {
                if (endereco.getAtivo().equalsIgnoreCase("A")) {
                    holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.green_light));
                } else {
                    holder.viewStatus.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_red_light));
                }
            }
            // Set on every bind so the listener captures the current position and holder.
            // Returning false leaves the long press unconsumed.
            holder.imImagem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Endereco data = (Endereco) getItem(position);
                    isChecked = true;
                    updateCheckedState(holder, data);
                    return false;
                }
            });
        }
        return view;
    }

    /**
     * Rebuilds the round drawable builder on each call. Checked means a blank dark avatar, the
     * highlight background and a visible check icon. Unchecked means the avatar letter is the
     * character after the first space in getEndereco(), or the first character when there is no
     * space, since indexOf returns -1; for example "Rua Alfa" gives "A". Its color is picked from
     * the material palette by the full address string, so the same address keeps the same color.
     */
    private void updateCheckedState(ViewHolder holder, Endereco item) {
        mDrawableBuilder = TextDrawable.builder().round();
        if (isChecked) {
            holder.imImagem.setImageDrawable(mDrawableBuilder.build(" ", 0xff616161));
            holder.view.setBackgroundColor(HIGHLIGHT_COLOR);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            try {
                TextDrawable drawable = mDrawableBuilder.build(String.valueOf(item.getEndereco().charAt(item.getEndereco().indexOf(" ") + 1)),
                        mColorGenerator.getColor(item.getEndereco()));
                holder.imImagem.setImageDrawable(drawable);
                holder.view.setBackgroundColor(Color.TRANSPARENT);
                holder.checkIcon.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                // No avatar letter: the row still drops a recycled view's state.
                holder.imImagem.setImageResource(R.drawable.no_user);
                holder.view.setBackgroundColor(Color.TRANSPARENT);
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * view holds the row root so updateCheckedState can color its background.
     */
    static class ViewHolder {
        ImageView imImagem;
        public TextView tvEndereco;
        public TextView tvCep;
        public TextView tvCidade;
        public View viewStatus;
        ProgressBar progress;
        private ImageView checkIcon;
        private View view;
    }

}
