package br.com.solrerio.solrerio.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.controllers.ControllerUsuarios;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.PhoneMask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;

/**
 * Registration screen: collects the form, hands it to ControllerUsuarios, and receives the outcome
 * back through setMensagemRetorno, which re-enables the form.
 */
public class RegistrarFragment extends Fragment
{
	/**
	 * Starts empty and is filled by the background GCM task; if the user submits before that task
	 * finishes, the empty value is what gets sent.
	 */
	private String deviceId = "";
	
	// Componentes da tela
	private EditText etCelular;
	private EditText etConfirmarCelular;
	private EditText etDataNascimento;
	private EditText etNome;
	private EditText etSobrenome;
	private EditText etSenha;
	
	private RadioButton rbFeminino;
	private RadioButton rbMasculino;
	
	private Button btRegistrar;
	
	// Textview de retorno do servidor
	private TextView tvMensagemRetorno;
	
	private static final int DATE_DIALOG_ID = 0; // Identificador do dialog de data
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		View v = inflater.inflate(R.layout.registro_fragment, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);		
		
		// Setando os elementos da tela
		this.etCelular = (EditText)v.findViewById(R.id.registro_etCelular);
		this.etConfirmarCelular = (EditText)v.findViewById(R.id.registro_etConfirmarCelular);
		this.etDataNascimento = (EditText)v.findViewById(R.id.registro_etDataNascimento);
		this.etNome = (EditText)v.findViewById(R.id.registro_etNome);
		this.etSobrenome = (EditText)v.findViewById(R.id.registro_etSobrenome);
		this.etSenha = (EditText)v.findViewById(R.id.registro_etSenha);
		this.rbFeminino = (RadioButton)v.findViewById(R.id.registro_rbFeminino);
		this.rbMasculino = (RadioButton)v.findViewById(R.id.registro_rbMasculino);
		this.btRegistrar = (Button)v.findViewById(R.id.registro_btCadastrar);
		this.tvMensagemRetorno = (TextView)v.findViewById(R.id.registro_tvMensagemRetorno);
				
		// Adicionando as máscaras aos EditTexts do celular
		PhoneMask.mask(this.etCelular);
		PhoneMask.mask(this.etConfirmarCelular);
		
		// Adicionando o Listener ao Botao registrar
		this.btRegistrar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				registrar();
			}
		});
		
		// Setando o foco e o evento de click do EditText da data de nascimento
		this.etDataNascimento.setFocusable(false);
		// The field is not focusable, so the keyboard never opens and the date can only be entered
		// through the picker dialog.
		this.etDataNascimento.setOnClickListener(new View.OnClickListener(){public void onClick(View v){showDialog(DATE_DIALOG_ID);}});
		
		// Registration with GCM runs off the main thread because the register call blocks on the
		// network.
		if(checkPlayServices()){new geraChaveGCM().execute();}
				
		return v;
	}
	
	@Override 
	public void onResume()
	{
		// Ocultando os elementos do footer
		IFooterFragment footer = (IFooterFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);		
		if(footer != null){footer.setElementsVisibility(false, false, false);}
		
		((Main)getActivity()).setCustomTitle("Registro");
		
		super.onResume();
	}
	
	/**
	  * Metodo para criar e exibir os dialogs da tela
	  */
	 	 
	 private void showDialog (int id)
	 {
		 Dialog dialog = onCreateDialog(id);
		 
		 if (dialog != null)
			 dialog.show();
	 }
	
	/*
	 * Listener para quando o SET de data for clicado no dialog de data
	 */
	
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
        	// Month from the picker is zero-based, so 1 is added; month and day are zero-padded to
        	// two digits, e.g. year 1990, month 2, day 5 gives "1990/03/05".
        	String data = String.valueOf(year) + "/" + ((monthOfYear + 1 >= 10) ? String.valueOf(monthOfYear + 1) : ("0" + String.valueOf(monthOfYear + 1))) + "/" + ((dayOfMonth >= 10) ? String.valueOf(dayOfMonth) : ("0" + String.valueOf(dayOfMonth)));
        	
        	etDataNascimento.setText(data);
        }
    };
    
    /**
	  * Metodo para criar o DatePickerDialog
	  */
	 	 
	    protected Dialog onCreateDialog(int id)
	    {
	        // The picker opens on today's date; hour and minute are read but not passed to the
	        // dialog.
	        final Calendar calendario = Calendar.getInstance();
	        int ano = calendario.get(Calendar.YEAR);
	        int mes = calendario.get(Calendar.MONTH);
	        int dia = calendario.get(Calendar.DAY_OF_MONTH);
	        int hora = calendario.get(Calendar.HOUR_OF_DAY);
	        int minuto = calendario.get(Calendar.MINUTE);
	        
	        Dialog dialog		 = null;
	        
	        switch (id)
	        {
	        case DATE_DIALOG_ID:
	            dialog		 = new DatePickerDialog(getActivity(), mDateSetListener, ano, mes, dia);
	            break;
	        }
	        
	        return dialog;
	    }
	 
    /*
     *	Metodo chamado ao clicar no botao de registrar
     */
    
    private void registrar()
    {
    	try
    	{
    		// Populando o objeto usuario
    	
    		Usuario usuario = new Usuario();
    		UsuarioDados usuarioDados = new UsuarioDados();
    		
    		// Strips the mask characters added by PhoneMask so only digits remain, e.g. "(11)
    		// 9999-0000" becomes "1199990000".
    		usuario.setCelular(this.etCelular.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", ""));
    		usuario.setNome(this.etNome.getText().toString().trim());
    		usuario.setSenha(this.etSenha.getText().toString());
    		usuario.setGcm_regid(this.deviceId);
    		
    		
    		Data dt = new Data();
    		// The field holds slashes from onDateSet while the pattern given uses dashes; any
    		// parse error falls into the catch below and is shown as the return message.
    		dt.setDate(this.etDataNascimento.getText().toString(), "yyyy-MM-dd");
    		
    		usuarioDados.setDataNascimento(dt);
    		usuarioDados.setSexo(this.rbMasculino.isChecked() ? 1 : 0);
        	
    		
        	// Stripped the same way as the main number so the controller can compare the two as
        	// plain digits.
        	String confirmarCelular = this.etConfirmarCelular.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
        	String sobrenome = this.etSobrenome.getText().toString();
        	
        	// Registrando o novo usuario
        	
    		ControllerUsuarios c = new ControllerUsuarios();
    		if (this.deviceId.isEmpty()) Log.d("registrar: ", "Gcm Vazio");
    		// The fragment itself is passed so the controller can report back through
    		// setMensagemRetorno.
    		c.registrarNovoUsuario(usuario, usuarioDados, this, confirmarCelular, sobrenome);
    		
    		// Desabilitando a Tela
    		configurarTela(false);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		// Shows the failure in red and re-enables the form, because configurarTela(false) was
    		// not reached.
    		setMensagemRetorno(e.getMessage(), false, null, null);
    	}
    	
    }

    /**
     * Metodo para setar a mensagem de retorno na tela
     * Bem como a FOTO do perfil em SUCESSO!
     */
    
    public void setMensagemRetorno(String e, boolean sucesso, Usuario usuario, String fotoPerfil)
    {    	
    	// On success the activity is marked logged in before the main frame is replaced with the
    	// SolreRio menu.
    	if(sucesso)
    	{
    		this.tvMensagemRetorno.setTextColor(Color.BLUE);
    		
    		((Main)getActivity()).setLogadoFromRegistro(usuario, fotoPerfil);
    		    		
    		// Carregando o Menu SolreRio
            Fragment f = new MenuSolreRioFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.flMainFrame, f);
            ft.commit();
    	}
    	else
    		this.tvMensagemRetorno.setTextColor(Color.RED);
    	
    	// Reabilitando a tela
		configurarTela(true);
    	
    	// Setando o texto de retorno para o usuario
    	this.tvMensagemRetorno.setText(e);
    }
    
    /**
     * Ativa / Desativa os elementos da tela
     */
    
    private void configurarTela(boolean ativo)
    {
    	// The register button is not toggled here, so it stays clickable while a request is in
    	// flight.
    	this.etCelular.setEnabled(ativo);
		this.etConfirmarCelular.setEnabled(ativo);
		this.etDataNascimento.setEnabled(ativo);
		this.etNome.setEnabled(ativo);
		this.etSenha.setEnabled(ativo);
		this.etSobrenome.setEnabled(ativo);
		this.rbFeminino.setEnabled(ativo);
		this.rbMasculino.setEnabled(ativo);
    }
    
    /*
     * Classe para gerar uma chave GCM para o usuario
     */
    
	class geraChaveGCM extends AsyncTask<Object, Void, Void>
	{
		@Override
		protected Void doInBackground(Object... params)
		{
			// Cadastrando no GCM
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getActivity());
			
			try
			{
				// Writes the fragment field from the background thread; on failure deviceId keeps
				// its previous value.
				deviceId = gcm.register("YOUR_GCM_SENDER_ID");
				
				Log.e("geraChaveGCM: ", "Chave GCM gerada");
			}
			catch(Exception e){e.printStackTrace();}
		
			return null;
		}
	}
	
	/*
	 * Método para verificar se o Google Play Services está disponível
	 */
	
	protected Boolean checkPlayServices()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				// The error dialog is shown so the user can fix it; GCM registration is not
				// attempted.
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 9000).show();
				
				return false;
			}
			else
			{
				// Unrecoverable errors skip GCM registration too.
				return false;
			}
		}
		
		return true;
	}
}
