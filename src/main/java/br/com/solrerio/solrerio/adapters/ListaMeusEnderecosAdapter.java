/*
 * Shows a list of saved addresses, one text per row holding each address's local description. Rows
 * are recycled through convertView, with the holder stored as the view tag. A null list is
 * tolerated throughout by reporting zero rows and returning null items.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Endereco;

import java.util.List;

public class ListaMeusEnderecosAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final Activity activity;
    private List<Endereco> lista;

    public ListaMeusEnderecosAdapter(List<Endereco> lista, Activity activity)
    {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;

    }

    @Override
    public int getCount()
    {
        return lista != null ? lista.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return lista != null ? lista.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (lista != null)
        {
            if (convertView == null)
            {
                holder = new ViewHolder();
                // The item is inflated with a null parent, so the layout_* attributes on the item
                // layout's root are not applied from a parent.
                convertView = inflater.inflate(R.layout.layout_meus_enderecos_list_item, null);
                // The tag is set before the holder is filled; the else branch reads it back when a
                // row is recycled.
                convertView.setTag(holder);
                holder.tvLocal = (TextView) convertView.findViewById(R.id.meusEnderecos_tvLocal);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            Endereco endereco = lista.get(position);
            // A recycled row gets its text overwritten here, so stale text from a previous address
            // does not remain.
            holder.tvLocal.setText(endereco.getLocalEndereco());
        }

        // With a null list the incoming convertView is returned unchanged.
        return convertView;
    }

    static class ViewHolder
    {
        TextView tvLocal;
        TextView tvEndereco;
    }

}
