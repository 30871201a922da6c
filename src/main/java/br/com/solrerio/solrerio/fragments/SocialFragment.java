/*
 * Inflates the social screen and stores its four section layouts, four tab labels, three list
 * views and the friend name and phone fields in fields. No listeners, adapters or data are
 * attached here. onResume only sets the host activity's title to "Social".
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;

public class SocialFragment extends Fragment {

	// Componentes da tela
	private LinearLayout llMensagensEnviadas;
	private LinearLayout llMensagensRecebidas;
	private LinearLayout llAmigos;
	private LinearLayout llAdicionarAmigos;
	
	private TextView tvTabAdicionar;
	private TextView tvTabAmigos;
	private TextView tvTabEnviados;
	private TextView tvTabRecebidos;
	
	private ListView lvAmigos;
	private ListView lvMensagensEnviadas;
	private ListView lvMensagensRecebidas;
	
	private EditText etCelularAmigo;
	private EditText etNomeAmigo;

	private Button btAmigoSalvar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated with no parent, so the layout params from the XML root are not
		// applied, and full-size params are set on the next two lines instead.
		View v = inflater.inflate(R.layout.social_fragment, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		
		// Setando os linearlayouts da tela
		this.llMensagensEnviadas = (LinearLayout)v.findViewById(R.id.social_llMensagensEnviadas);
		this.llMensagensRecebidas = (LinearLayout)v.findViewById(R.id.social_llMensagensRecebidas);
		this.llAmigos = (LinearLayout)v.findViewById(R.id.social_llAmigos);
		this.llAdicionarAmigos = (LinearLayout)v.findViewById(R.id.social_llAdicionarAmigo);
		
		// Setando as tabs
		this.tvTabAdicionar = (TextView)v.findViewById(R.id.social_tabAdicionar);
		this.tvTabAmigos = (TextView)v.findViewById(R.id.social_tabAmigos);
		this.tvTabEnviados = (TextView)v.findViewById(R.id.social_tabEnviados);
		this.tvTabRecebidos = (TextView)v.findViewById(R.id.social_tabRecebidos);
		
		// Setando as Listviews
		this.lvAmigos = (ListView)v.findViewById(R.id.social_lvAmigos);
		this.lvMensagensEnviadas = (ListView)v.findViewById(R.id.social_lvMensagensEnviadas);
		this.lvMensagensRecebidas = (ListView)v.findViewById(R.id.social_lvMensagensRecebidas);
		
		// Setando os campos de edicao
		this.etCelularAmigo = (EditText)v.findViewById(R.id.social_etCelularAmigo);
		this.etNomeAmigo = (EditText)v.findViewById(R.id.social_etNomeAmigo);
		
		return v;
	}
	
	/**
	 * The host must be Main, or the cast throws ClassCastException.
	 */
	@Override 
	public void onResume()
	{		
		((Main)getActivity()).setCustomTitle("Social");
		
		// The title is set before the superclass onResume runs.
		super.onResume();
	}

}
