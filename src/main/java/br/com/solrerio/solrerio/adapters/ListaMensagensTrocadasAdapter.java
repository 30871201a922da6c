/*
 * Renders a conversation in which each row has two text views. getView fills both with the message
 * text and then shows just one, chosen by comparing the message origin with the "user" integer
 * extra of the hosting activity's intent. Rows are recycled through convertView with a ViewHolder
 * tag, so both visibilities are set on every bind to clear what the previous message left.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Mensagem;

import java.util.List;

/**
 * Adapter over untyped message objects (Mensagem); the logged user's own messages (extra "user"
 * of the activity) show on the right, the other party's on the left.
 */
public class ListaMensagensTrocadasAdapter extends BaseAdapter
{
	private List<Object> listaMensagens;
	private final Activity activity;
	private final LayoutInflater inflater;
	
	public ListaMensagensTrocadasAdapter(List<Object> listaMensagens, Activity activity)
	{
		this.listaMensagens = listaMensagens;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the list view does not ask getView for a position.
		return this.listaMensagens != null ? this.listaMensagens.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return this.listaMensagens != null ? this.listaMensagens.get(position) : null;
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
		if (this.listaMensagens != null)
		{
			// Only a new row is inflated and tagged; a recycled row already carries the holder
			// stored in its tag here.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_mensagem_lista_mensagens, null);
				convertView.setTag(holder);
				holder.tvMensagemEstabelecimento = (TextView) convertView
						.findViewById(R.id.mensagem_tvMensagemEstabelecimento);
				holder.tvMensagemUsuario = (TextView) convertView
						.findViewById(R.id.mensagem_tvMensagemUsuario);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Every item must be a Mensagem; any other object in the untyped list makes this cast
			// throw.
			Mensagem mensagem = (Mensagem) this.listaMensagens.get(position);
			// Without a "user" extra the default 0 is compared, so only messages whose origin is 0
			// count as the user's. For example, with extra 12 a message with origin 12 shows on
			// the user side and its establishment view is hidden.
			boolean doUsuario = mensagem.getOrigem() == activity.getIntent().getIntExtra("user", 0);
			holder.tvMensagemUsuario.setText(mensagem.getMensagem());
			holder.tvMensagemEstabelecimento.setText(mensagem.getMensagem());
			holder.tvMensagemUsuario.setVisibility(doUsuario ? View.VISIBLE : View.GONE);
			holder.tvMensagemEstabelecimento.setVisibility(doUsuario ? View.GONE : View.VISIBLE);
		}
		// With a null list the incoming convertView, possibly null, is returned unchanged.
		return convertView;
	}

	static class ViewHolder
	{
		TextView tvMensagemEstabelecimento;
		TextView tvMensagemUsuario;
	}

}
