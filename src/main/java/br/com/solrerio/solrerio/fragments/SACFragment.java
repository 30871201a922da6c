/*
 * Builds a support-contact screen: the user picks a subject from a fixed spinner list, types a
 * message, and it is posted on a background thread to a web service along with the user's name,
 * email, phone and the app version. The user comes from the hosting activity's intent extras, read
 * once in onCreateView. A JSON array whose first object has "sucesso" true shows a toast and swaps
 * the main frame to MenuSolreRioFragment. Any other reply, or any exception, hides the loader and
 * toasts the message. Cancel does the same swap without sending anything.
 */
package br.com.solrerio.solrerio.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.TopLoaderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SACFragment extends Fragment {

	private Spinner spSac;
	private EditText etSac;
	private Button btCancelar;
	private Button btEnviar;
	/**
	 * Kept as a field so that enviaMensagem can turn the spinner's selected position back into the
	 * subject text it sends.
	 */
	private ArrayAdapter adapter;
	/**
	 * Set only in onCreateView, and left null when the intent extras lack the expected key.
	 */
	private Usuario usuario; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container itself.
		 View view =  inflater.inflate(R.layout.sac_fragment, container, false);
		 
		 // Separando - Campos
		 	spSac = (Spinner)view.findViewById(R.id.spSac);
		 	etSac = (EditText)view.findViewById(R.id.etSac);    
		 	TextView txvVersao = (TextView) view.findViewById(R.id.txt_versao);
		 	
		 	btEnviar = (Button)view.findViewById(R.id.btSacEnviar);
		 	btCancelar = (Button)view.findViewById(R.id.btSacCancelar);
		 
		 //Recuperando o usuario dos extras da intent, caso exista
		 	Bundle b = getActivity().getIntent().getExtras();
		  	// Both the null check and the key check are needed, since the activity may be started
		  	// with no extras or with extras that hold no user.
		  	if (b != null && b.containsKey("00000003")) 
		  		usuario = (Usuario) b.getSerializable("00000003");
		  
		  /* Recuperando a versao para usuario saber em qual versao se comunicar no sac*/		  
		    txvVersao.setText(String.format("Versão %s", getVersaoApp() )); 
		 
		 // Modelando o Spinner
		    carregaSppiner();
		   //Modelando listener
		    addlisterner();
		    
						
		return view;
	}
	
	 /**
     * Metodo que retorna a versao do aplicativo
     */
    
    private String getVersaoApp()
    {
    	String versionName;
    	
    	try 
    	{
    		PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
    		versionName = packageInfo.versionName;
		} 
    	catch (PackageManager.NameNotFoundException e) 
		{	
    		e.printStackTrace();
			// Used when the package manager cannot find this app's own package, so the label and
			// the "id_versao" parameter always get some text.
			versionName = "1.0";
		}
    			
		return versionName;
    }
    
    //Carregar sppiner
    private void carregaSppiner(){
    	// The chosen string itself goes out as "assunto", so editing these labels changes what the
    	// server receives.
    	String opSac[] = {"Sugestão","Reclamação","Proposta","Oportunidade","Cadastro Categoria","Cadastro Sub-Categoria"};
    	
    	//Criando o adapter
    	adapter = new ArrayAdapter ( getActivity(), R.layout.sp_item_sppiner, opSac);
    	
    	spSac.setAdapter(adapter);
    	
    }
    
    //Addlisterner
    private void addlisterner(){
    	
    	//Evento click botaoEnviar
    	btEnviar.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the field as it is at click time, which is the user loaded in onCreateView.
			enviaMensagem(usuario);
		}
		});
    	
    	//Evento click botao cancelar
    	btCancelar.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
 				Fragment f = new MenuSolreRioFragment();
 				ft.replace(R.id.flMainFrame, f);
 				ft.commit();
				
			}
		});
    }
  
    
    //Metodo para processamento da requisicao
    private void enviaMensagem(final Usuario usuario){
    	
    	// The HTTP call runs off the main thread because Android rejects network access on the UI
    	// thread.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				DetectaConexao d;
				String json;
				JSONArray ja;
				
				try{
					d = new DetectaConexao(getActivity());
					TopLoaderUtils.showHide(getActivity(), getView(), true, "Enviando Mensagem...");
					
					// The exception's text reaches the user through the toast in the catch block.
					if(!d.existeConexao()) throw new Exception("E necessário estar conectado à internet para executar essa ação.");
					String url = "https://webservice.example/wContato.php";
					HttpConnection httpConnection = new HttpConnection(url);
					
					httpConnection.addParam("nome",usuario.getNome());
					httpConnection.addParam("email",usuario.getEmail());
					httpConnection.addParam("celular",usuario.getCelular());
					httpConnection.addParam("assunto",adapter.getItem(spSac.getSelectedItemPosition()));
					httpConnection.addParam("mensagem",etSac.getText().toString());
					httpConnection.addParam("origem", "C");
					httpConnection.addParam("id_versao", getVersaoApp());
					
					json = httpConnection.sendPostRequest();
					
					System.out.println(json);
					
					// A reply that is not a JSON array throws here and ends in the catch block
					// like the other failures.
					ja = new JSONArray(json);
					
					// An empty array is treated the same as a failed request.
					if(ja.length() > 0) {
						
						JSONObject jo = ja.getJSONObject(0);
						
						if(jo.has("sucesso")) {
							// When "sucesso" is false, the exception below ends in the catch block,
							// which hides the loader and shows the error.
							if(jo.getBoolean("sucesso")) {
								TopLoaderUtils.showHide(getActivity(), getView(), false, null);
								MessageUtil.showToast("Mensagem Enviada com Sucesso.", getActivity());
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
 								Fragment f = new MenuSolreRioFragment();
 								ft.replace(R.id.flMainFrame, f);
 								ft.commit();
							}else
								throw new Exception("Houve um erro ao processar a requisição.");
						}else 
							throw new Exception("Houve um erro ao processar a requisição.");
					}else
						throw new Exception("Houve um erro ao processar a requisição.");
					
				}catch(Exception e){
					e.printStackTrace();
					// Hides the loader shown before the request so that it does not stay on screen
					// after a failure.
					TopLoaderUtils.showHide(getActivity(), getView(), false, null);
					MessageUtil.showToast(e.getMessage(), getActivity());
				}
			}
		}).start();
    }
    
    
	
}
