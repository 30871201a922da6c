/*
 * Shows occupancy per time slot from maps holding a "hora" string and a "vagas" string. Each row
 * shows the time, the raw vagas text and ten icons whose visible number follows the share of
 * places already taken. A ViewHolder saved as the row's tag lets recycled rows skip view lookups.
 * getView parses the counts, works out a fractional icon count, and then applies visibility per
 * icon and a single drawable chosen from that count to all of them.
 */
package br.com.solrerio.solrerio.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListOcupacaoDisponiveisAdapter extends BaseAdapter {
    private List<Map<String, Object>> lista;
    private final LayoutInflater inflater;
    private final Fragment fragment;

    public ListOcupacaoDisponiveisAdapter(List<Map<String, Object>> lista, Fragment fragment) {
        // Requires the fragment to be attached when the adapter is constructed, because the
        // inflater comes from getActivity().
        this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        this.lista = lista;
    }

    
    public int getCount() {
        return lista.size();
    }

    
    public Object getItem(int i) {
        return lista.get(i);
    }

    
    /**
     * The position doubles as the item id.
     */
    public long getItemId(int i) {
        return i;
    }

    
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // If lista is null nothing is bound, and the given view, possibly null, is returned as is.
        if(lista!=null) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                // No parent is passed to inflate, so the list applies its own layout params to the
                // row.
                view = inflater.inflate(R.layout.layout_list_item_horas_disponiveis_reserva, null);

                holder.imVaga1 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas1);
                holder.imVaga2 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas2);
                holder.imVaga3 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas3);
                holder.imVaga4 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas4);
                holder.imVaga5 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas5);
                holder.imVaga6 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas6);
                holder.imVaga7 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas7);
                holder.imVaga8 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas8);
                holder.imVaga9 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas9);
                holder.imVaga10 = (ImageView) view.findViewById(R.id.diasDisponiveisReserva_imVagas10);

                holder.tvHora = (TextView) view.findViewById(R.id.diasDisponiveisReserva_tvHoraDisponivel);
                holder.tvVagas = (TextView) view.findViewById(R.id.diasDisponiveisReserva_tvVagas);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Orders the ten icons so that their index can be compared with the icon count below.
            List<ImageView> listaImagens = new ArrayList<ImageView>();
            listaImagens.add(holder.imVaga1);
            listaImagens.add(holder.imVaga2);
            listaImagens.add(holder.imVaga3);
            listaImagens.add(holder.imVaga4);
            listaImagens.add(holder.imVaga5);
            listaImagens.add(holder.imVaga6);
            listaImagens.add(holder.imVaga7);
            listaImagens.add(holder.imVaga8);
            listaImagens.add(holder.imVaga9);
            listaImagens.add(holder.imVaga10);

            Map<String, Object> item = lista.get(i);

            String hora = (String) item.get("hora");
            // Pads the time with leading zeros to five characters: "9:30" becomes "09:30", and
            // anything of five or more characters is unchanged.
            while(hora.length()<5){
                hora = "0"+hora;
            }

            holder.tvHora.setText(hora);
            holder.tvVagas.setText((String) item.get("vagas"));

            // The text is taken as taken/total: "6/10" gives 6 taken of 10, and a lone "10" gives
            // 10 places with none taken. A number that fails to parse leaves 0 for itself and for
            // any count after it.
            String[] s = ((String) item.get("vagas")).split("/");
            int reservas = 0;
            int vagas = 0;
            if (s.length > 1) {
                try {
                    reservas = Integer.parseInt(s[0]);
                    vagas = Integer.parseInt(s[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    vagas = Integer.parseInt(s[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each of the ten icons stands for a tenth of the places
            double pessoasPorIcone = vagas / 10.0;
            double icones = 0;
            // Example: "6/10" gives 1.0 place per icon and 6 icons. With no places but some taken,
            // ten icons are counted; with neither, zero.
            if (pessoasPorIcone > 0) icones = (reservas / pessoasPorIcone);
            else if (reservas > 0) icones = 10;
            System.out.println(""+reservas+" / "+pessoasPorIcone+" = "+icones);

            for (int x=0; x<listaImagens.size(); x++) {
                ImageView im = listaImagens.get(x);

                // Icon x is visible only while the count is greater than x, so 6 shows icons 0 to
                // 5 and 5.2 shows six icons.
                if (icones<=x) {
                    im.setVisibility(View.INVISIBLE);
                } else {
                    im.setVisibility(View.VISIBLE);
                }

                // One drawable is picked from the total count and set on every icon: counts up to
                // 5 use amigos_visitas, above 5 up to 8 use minhas_visitas, and higher counts use
                // outras_visitas; 6 therefore uses minhas_visitas.
                if (icones <= 5) {
                    im.setImageDrawable(fragment.getResources().getDrawable(R.drawable.amigos_visitas));
                } else if (icones > 5 && icones <= 8) {
                    im.setImageDrawable(fragment.getResources().getDrawable(R.drawable.minhas_visitas));
                } else {
                    im.setImageDrawable(fragment.getResources().getDrawable(R.drawable.outras_visitas));
                }

            }
        }


        return view;
    }

    /**
     * Holds one row's views and is kept as the row's tag so that reused rows skip the lookups.
     */
    static class ViewHolder {
        ImageView imVaga1;
        ImageView imVaga2;
        ImageView imVaga3;
        ImageView imVaga4;
        ImageView imVaga5;
        ImageView imVaga6;
        ImageView imVaga7;
        ImageView imVaga8;
        ImageView imVaga9;
        ImageView imVaga10;

        TextView tvHora;
        TextView tvVagas;
    }
}
