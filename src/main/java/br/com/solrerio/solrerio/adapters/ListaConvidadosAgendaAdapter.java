/*
 * Lists guest phone strings, each with a remove icon that deletes that entry from the backing list
 * and refreshes the rows. Every time a row is bound, getView also resizes the ListView passed to
 * the constructor so it is tall enough for all rows without scrolling.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;

import java.util.List;

public class ListaConvidadosAgendaAdapter extends BaseAdapter {

	private List<String> lista;
	private final LayoutInflater inflater;
	private final Activity activity;
	private ListView lv;
	
	public ListaConvidadosAgendaAdapter(List<String> lista, Activity activity, ListView lv) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.lista = lista;
		this.lv = lv;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (lista != null) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.layout_convidado_agenda, null);
				view.setTag(holder);
				holder.imRemover = (ImageView) view.findViewById(R.id.agenda_imRemoverConvidado);
				holder.tvCelular = (TextView) view.findViewById(R.id.agenda_tvConvidado);
				
				final ViewHolder viewHolder = holder;
				// Set only on a newly inflated view. Removing by viewHolder.position deletes
				// whichever entry the view shows at tap time, and the removal changes the caller's
				// own list.
				holder.imRemover.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						lista.remove(viewHolder.position);
						notifyDataSetChanged();
					}
				});
			} else holder = (ViewHolder) view.getTag();
			// recycled rows must track the position they currently show
			holder.position = position;

			String celular = lista.get(position);

			holder.tvCelular.setText(celular);
			
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Height is one measured row times the count plus one, plus a divider between each
			// pair of rows. For example, 3 rows 40 px tall with 2 px dividers give 40 × 4 + 2 × 2
			// = 164 px.
			int totalHeight = view.getMeasuredHeight() * (getCount() + 1);
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = totalHeight + (lv.getDividerHeight() * (getCount() - 1));
			lv.setLayoutParams(params);
			lv.requestLayout();
			
			System.out.println("Tamanho: " + params.height);
		}
		return view;
	}

	static class ViewHolder {
		int position;
		ImageView imRemover;
		TextView tvCelular;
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
		return position;
	}
}
