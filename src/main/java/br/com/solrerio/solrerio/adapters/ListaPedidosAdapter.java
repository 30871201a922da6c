/*
 * Builds order rows. Each row shows the order id, its control date, the balance total formatted as
 * local currency, and a round coloured marker chosen from the status letter. Every bind also
 * writes the card view's id into a static field of EstabelecimentoDetalhesFragment, which is state
 * shared with that fragment. Rows are inflated fresh on each call because the list is never null
 * after construction.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.fragments.EstabelecimentoDetalhesFragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListaPedidosAdapter extends BaseAdapter
{
	private static final int HIGHLIGHT_COLOR = 0x999be6ff;
	private final LayoutInflater inflater;
	private final Activity activity;
	private List<Pedido> lista;
	private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
	private TextDrawable.IBuilder mDrawableBuilder;
	private boolean isChecked = false;

	 public ListaPedidosAdapter(List<Pedido> lista, Activity activity)
	 {
	 this.inflater = (LayoutInflater)activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	 this.activity=activity;
	 this.lista = lista;
	
	 // Null input becomes an empty list, so getCount and getItem can index it without checks.
	 if (this.lista == null)
	 this.lista = new ArrayList<>();
	 }

	@Override
	public int getCount()
	{
		return this.lista.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.lista.get(position);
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
		// This is always true after the constructor, so every row is newly inflated using parent
		// for layout params without being attached, and the getTag branch is not reached.
		if (this.lista != null)
		{

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.component_adapter_pedidos, parent, false);
			
			convertView.setTag(holder);
			
			holder.mItem = (TextView) convertView.findViewById(R.id.txv_pedido_num);
			holder.mValor = (TextView) convertView.findViewById(R.id.txv_pedido_valor);
			holder.mData = (TextView) convertView.findViewById(R.id.txv_pedido_data);
			holder.imgRound = (ImageView) convertView.findViewById(R.id.img_endereco);
			holder.cardView = (CardView) convertView.findViewById(R.id.ll_card);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// The static field is overwritten by every getView call; since each row inflates the same
		// layout, the value is the ll_card id each time.
		EstabelecimentoDetalhesFragment.idViewPedido=(holder.cardView.getId());
		// The currency format follows the device's default locale, so the same total is shown
		// differently on differently configured devices.
		NumberFormat nf = DecimalFormat.getCurrencyInstance(Locale.getDefault());
		
		holder.mItem.setText(String.valueOf(this.lista.get(position).getIdpedido()));
		holder.mData.setText(this.lista.get(position).getDataControle());
		// getSaldo must return non-null; this line sits outside the try below, so a null balance
		// throws out of getView.
		holder.mValor.setText(String.valueOf(nf.format(this.lista.get(position).getSaldo().getValortotal())));
		
		try 
		{
			TextDrawable drawable;
			
			// A null status leaves the image as the layout defines it. The letter test ignores
			// case, so "a" and "A" both give the blue marker.
			if(lista.get(position).getStatusPedido()!=null)
			{
				if(lista.get(position).getStatusPedido().equalsIgnoreCase("A"))
				{
					// An empty label draws only a coloured circle, with the colour taken from the
					// app's colour resources.
					drawable=TextDrawable.builder().buildRound("", activity.getResources().getColor(R.color.blue_clear));
					
				}
				else if(lista.get(position).getStatusPedido().equalsIgnoreCase("E"))
				{
					drawable=TextDrawable.builder().buildRound("", activity.getResources().getColor(R.color.yellow_clear));
					
				}
				else if(lista.get(position).getStatusPedido().equalsIgnoreCase("B"))
				{
					drawable=TextDrawable.builder().buildRound("", activity.getResources().getColor(R.color.green_clear));
					
				}else
				{
					// Any status other than A, E or B gets the red marker.
					drawable=TextDrawable.builder().buildRound("",activity.getResources().getColor(R.color.red));
					
				}
				
				 holder.imgRound.setImageDrawable(drawable);	
				
			
			}
			
		} catch (Exception e) 
		{
			// A failure while building or setting the marker is only printed, and the row is still
			// returned.
			e.printStackTrace();
		}
		
		
		
		return convertView;
	}

	static class ViewHolder
	{
		public TextView mItem;
		public TextView mValor;
		public TextView mData;
		CardView cardView;
		private ImageView imgRound;
	}

}
