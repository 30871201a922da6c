/*
 * Builds list rows for message summaries: for each position it inflates a row, fills the
 * establishment name and message text from the Mensagem list, and shows a count from the parallel
 * arrCont list at the same index. It then starts a download of the item's photo into the row's
 * round image. Both lists are read by position, so arrCont is expected to line up with lista, and
 * a missing or non-positive count hides the counter.
 */
package br.com.solrerio.solrerio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Mensagem;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.util.ArrayList;
import java.util.List;

public class ListaMensagensAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private final Context activity;
	private List<Mensagem> lista;
	private final ArrayList<Integer> arrCont;

	public ListaMensagensAdapter(List<Mensagem> lista,ArrayList<Integer> arrCont, Context context)
	{
		this.inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.activity = context;
		this.lista = lista;
		this.arrCont=arrCont;
		// A null list is replaced with an empty one so getCount and getItem never dereference
		// null.
		if (this.lista == null)
		{
			this.lista = new ArrayList<>();
		}
		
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
		// The constructor never leaves lista null, so this branch runs on every call: each row is
		// inflated anew, the recycled convertView is ignored and the getTag path below is not
		// reached.
		if (this.lista != null)
		{

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.component_adapter_mensagens, parent, false);
			
			convertView.setTag(holder);
			
			holder.mEstabelecimento = (TextView) convertView.findViewById(R.id.txv_estabelecimento);
			holder.mMensagem = (TextView) convertView.findViewById(R.id.txv_mensagem);
			holder.mCount = (TextView) convertView.findViewById(R.id.view_cont);
			holder.imgRound = (ImageView) convertView.findViewById(R.id.img_estabelecimento);
			
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// String.valueOf turns a null name into the text "null" instead of throwing.
		holder.mEstabelecimento.setText(String.valueOf(this.lista.get(position).getNome()));
		holder.mMensagem.setText(this.lista.get(position).getMensagem());

		try
		{
			
			// A zero or negative count hides the counter; an arrCont that is null or shorter than
			// lista throws here, and the catch hides the counter as well.
			if (arrCont.get(position) > 0)
				holder.mCount.setText(String.valueOf(arrCont.get(position)));
			else
				holder.mCount.setVisibility(View.GONE);
			
			Log.d("Contador2: ",String.valueOf( arrCont.get(position)));
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			holder.mCount.setVisibility(View.GONE);
		}
		
		// The item's photo path is appended to a fixed server base; no progress bar is passed, and
		// a new downloader is created for every row.
		DownloadImagemUtil downloader = new DownloadImagemUtil(activity);
		downloader.download(activity,"http://app-server.example"+ lista.get(position).getFoto(), holder.imgRound,null);
		
		return convertView;
	}
	

	static class ViewHolder
	{
		public TextView mEstabelecimento;
		public TextView mMensagem;
		public TextView mCount;
		private ImageView imgRound;
	}

}
