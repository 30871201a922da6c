/*
 * Shows the forgot-password screen: it inflates the layout, applies PhoneMask to the mobile-number
 * field and, on each resume, sets the host's title, which requires the hosting activity to be a
 * Main.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.library.PhoneMask;

public class EsqueciMinhaSenhaFragment extends Fragment {


	private EditText etCelular;
	private Button btEnviar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so full-size layout parameters are set explicitly.
		View v = inflater.inflate(R.layout.esqueci_minha_senha_fragment, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);

		etCelular = (EditText) v.findViewById(R.id.esqueciMinhaSenha_etCelular);
		btEnviar = (Button) v.findViewById(R.id.esqueciMinhaSenha_btEnviar);
		
		PhoneMask.mask(etCelular);
		
		return v;
	}

	/**
	 * Alterar o titulo do fragment
	 */
	@Override
	public void onResume() {
		((Main) getActivity()).setCustomTitle("Esqueci minha senha");
		super.onResume();
	}
}
