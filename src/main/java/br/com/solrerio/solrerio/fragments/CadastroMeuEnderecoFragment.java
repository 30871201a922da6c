/*
 * Form for naming one of the user's own addresses: only the local-name field, save and cancel
 * buttons are bound to the layout. An existing Endereco passed in the arguments fills the field;
 * saving copies the field into that Endereco, or a new one, shows a progress dialog and sends it
 * with the user read from the activity intent to ControllerEnderecos.salvarEndereco. Cancel pops
 * the back stack, and onDestroy closes the dialog if it is still showing.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerEnderecos;
import br.com.solrerio.solrerio.library.MessageUtil;

public class CadastroMeuEnderecoFragment extends Fragment
{
	private EditText etLocalEndereco, etCep, etBairro, etCidade, etNumero, etComplemento, etEstado, etEndereco;
	private Button btSalvar, btCancelar;
	private View v;
	private ProgressDialog progress;
	
	private Endereco endereco;
	private Usuario usuario;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.v = inflater.inflate(R.layout.cadastro_meu_enredereco_fragment, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.v.setLayoutParams(params);
		
		this.etLocalEndereco = (EditText) this.v.findViewById(R.id.cadastroMeuEndereco_etLocalEndereco);
		this.btCancelar = (Button) this.v.findViewById(R.id.cadastroMeuEndereco_btCancelar);
		this.btSalvar = (Button) this.v.findViewById(R.id.cadastroMeuEndereco_btSalvar);
		
		// The user comes from the activity's intent extras, the address to edit from this
		// fragment's arguments.
		Bundle b = this.getActivity().getIntent().getExtras();
		
		if((b != null) && b.containsKey("00000003"))
		{
			this.usuario = (Usuario) b.getSerializable("00000003");
		}
		
		if((this.getArguments() != null) && this.getArguments().containsKey("00000005"))
		{
			this.endereco = (Endereco) this.getArguments().getSerializable("00000005");
		}
		
		this.setDadosOnView();
		
		this.btSalvar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				salvar();
			}
		});
		
		this.btCancelar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//volta para a tela anterior
				getFragmentManager().popBackStack();
			}
		});
		
		return this.v;
	}

	/**
	 * Only the local name is copied to the screen; an exception while doing so is printed and the
	 * field stays as inflated.
	 */
	private void setDadosOnView()
	{
		try
		{
			//preenche os dados na tela
			if(this.endereco != null)
			{
				this.etLocalEndereco.setText(this.endereco.getLocalEndereco());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the Endereco when none was passed, so saving without arguments sends a new address
	 * holding only the local name.
	 */
	private void setDadosOnObject()
	{
		if(this.endereco == null)
		{
			this.endereco = new Endereco();
		}
		
		this.endereco.setLocalEndereco(this.etLocalEndereco.getText().toString());
	}
	
	/**
	 * true opens a new dialog; false dismisses it only if it is showing; exceptions are printed
	 * and ignored.
	 */
	public void setProgress(boolean ativo)
	{
		try
		{ 
			if(ativo)
			{
				this.progress = ProgressDialog.show(this.getActivity(), "Salvando dados", "Por favor aguarde, a requisição está sendo processada.");
			}
			else
			{
				if((this.progress != null) && this.progress.isShowing())
				{
					this.progress.dismiss();
				}
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The object is filled before the dialog opens, and any exception is shown as a toast with its
	 * message.
	 */
	private void salvar()
	{
		try
		{
			this.setDadosOnObject();
			this.setProgress(true);
			
			ControllerEnderecos c = new ControllerEnderecos();
			c.salvarEndereco(this.usuario, this.endereco,  this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), this.getActivity());
		}
	}
	
	/**
	 * Dismisses a dialog still showing when the fragment is destroyed, so it is not left open
	 * after the fragment is gone.
	 */
	@Override
	public void onDestroy()
	{
		if((this.progress != null) && this.progress.isShowing())
		{
			this.progress.dismiss();
		}
		super.onDestroy();
	}
	
	public void onResume()
	{
		((Main)this.getActivity()).setCustomTitle("Cadastro My Locals");
		
		super.onResume();
	}

}
