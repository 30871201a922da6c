/*
 * Feeds a ListView with one row per Agenda from the list given at construction, filling six text
 * fields per row from the Agenda getters. getView reuses a recycled row together with the TextView
 * lookups cached in its tag, so findViewById runs only when a row is first inflated. A null list
 * reads as empty: getCount gives 0, getItem gives null and getView returns the recycled view
 * unchanged.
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
import br.com.solrerio.solrerio.beans.Agenda;

import java.util.List;

public class ListaAgendasAdapter extends BaseAdapter {

    private List<Agenda> lista;
    private final Activity activity;
    private final LayoutInflater inflater;

    public ListaAgendasAdapter(List<Agenda> lista, Activity activity) {
        // The inflater is fetched once from the activity and reused for every new row.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista != null ? lista.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lista != null ? lista.get(position) : null;
    }

    @Override

    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (lista != null) {

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the layout parameters on the XML root are not
                // applied to the row.
                view = inflater.inflate(R.layout.layout_lista_agenda_item,null);
                view.setTag(holder);

                holder.tvCompromisso = (TextView) view.findViewById(R.id.listaAgenda_tvCompromisso);
                holder.tvData = (TextView) view.findViewById(R.id.listaAgenda_tvData);
                holder.tvFuncionario = (TextView) view.findViewById(R.id.listaAgenda_tvFuncionario);
                holder.tvHorario = (TextView) view.findViewById(R.id.listaAgenda_tvHora);
                holder.tvReservas = (TextView) view.findViewById(R.id.listaAgenda_tvReservas);
                holder.tvStatus = (TextView) view.findViewById(R.id.listaAgenda_tvStatus);
            } else {
                // A recycled row already carries the holder that was stored in its tag when it was
                // inflated.
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            Agenda item = lista.get(position);

            holder.tvCompromisso.setText(item.getCompromisso());
            // getDataReserva must not return null here, because formatar is called on its result.
            holder.tvData.setText(item.getDataReserva().formatar("dd/MM/yyyy"));
            holder.tvFuncionario.setText(item.getNomeFuncionario());
            holder.tvHorario.setText(item.getHorario());
            // Only a positive count is shown; zero or fewer clears the text of a recycled row.
            if(item.getVagas() > 0){
                // The empty-string concatenation turns the int into text; passing the int to
                // setText would look it up as a string resource id.
                holder.tvReservas.setText(""+item.getVagas());
            } else holder.tvReservas.setText("");
            holder.tvStatus.setText(item.getIsConfirmada());

        } else {
            // With no list the recycled view is returned as is, which can be null.
            view = convertView;
        }

        return view;
    }

    static class ViewHolder {
        TextView tvStatus;
        TextView tvHorario;
        TextView tvData;
        TextView tvCompromisso;
        TextView tvReservas;
        TextView tvFuncionario;
    }

}
