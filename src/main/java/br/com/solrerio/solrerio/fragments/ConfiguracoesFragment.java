/*
 * Settings screen where the user changes e-mail, phone or password, or submits a phone validation
 * code. The user is first read from the activity intent and reloaded by id from UsuarioDao on
 * every resume, which fills the read-only current e-mail and phone fields. Each change is checked
 * on the UI thread, then posted to a web service on a new thread; a reply counts as success only
 * when its JSON array's first object has a true "sucesso". A changed e-mail is also saved locally,
 * while a changed phone, after a confirmation dialog, clears the stored login and opens
 * LoginFragment.
 */
package br.com.solrerio.solrerio.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerUsuarios;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.Mask;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.PhoneMask;
import br.com.solrerio.solrerio.library.TopLoaderUtils;
import br.com.solrerio.solrerio.services.ValidarCelular;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ConfiguracoesFragment extends Fragment {

	/**
	 * The click handlers read this field when clicked, so they use the copy reloaded in onResume
	 * rather than the one from the intent.
	 */
	private Usuario usuario;
		
	private EditText etEmailAtual;
	private EditText etEmailNovo;
	private EditText etConfiEmailNovo;
	private EditText etSenhaAtual;
	private EditText etCelularNovo;
	private EditText etConfiCelularNovo;
	private EditText etCelularAtual;
	private EditText etCodigoValidacao;
	private EditText etNovaSenha;
	private EditText etConfirmarSenha;
	private TextView tvRetorno;
	private Button btAlterarEmail;
	private Button btAlterarCelular;
	private Button btValidar;
	private Button btAlterarSenha;
	/**
	 * Set by validarCelular and dismissed by setRetorno; it stays null until the first validation
	 * starts.
	 */
	private ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are lost; the MATCH_PARENT
		// params below replace them, and the InflateParams lint warning is suppressed on the
		// class.
		View v =  inflater.inflate(R.layout.configuracoes_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        
        Bundle b = getActivity().getIntent().getExtras();
		if(b != null && b.containsKey("00000003")){
			usuario = (Usuario) b.getSerializable("00000003");
		}
        
		etEmailAtual = (EditText)v.findViewById(R.id.etConfigEmailAtual);
		etEmailNovo = (EditText)v.findViewById(R.id.etConfigEmailNovo);
		etConfiEmailNovo = (EditText)v.findViewById(R.id.etConfigEmailNovoConfirm);
		etSenhaAtual = (EditText)v.findViewById(R.id.configuracoes_etSenhaAtual);
		etNovaSenha = (EditText)v.findViewById(R.id.configuracoes_etNovaSenha);
		etConfirmarSenha = (EditText)v.findViewById(R.id.configuracoes_etConfirmarSenha);
		etCelularAtual = (EditText)v.findViewById(R.id.etConfigCelularAtual);
		etCelularNovo = (EditText)v.findViewById(R.id.etConfigCelularNovo);
		etConfiCelularNovo = (EditText)v.findViewById(R.id.etConfigCelularNovoConfirm);
		etCodigoValidacao = (EditText)v.findViewById(R.id.etConfigCodigoValidacao);
		btAlterarEmail = (Button)v.findViewById(R.id.configBtSalvaEmail);
		btAlterarCelular = (Button)v.findViewById(R.id.configBtSalvaCelular);
		btAlterarSenha = (Button)v.findViewById(R.id.configuracoes_btAlterarSenha);
		btValidar = (Button)v.findViewById(R.id.configuracoes_btValidar);
		// Both new-phone fields carry the same mask, so the equality check in alteraCelular
		// compares masked texts; Mask.unmask strips the mask only when sending.
		PhoneMask.mask(etCelularNovo);
		PhoneMask.mask(etConfiCelularNovo);
		tvRetorno = (TextView)v.findViewById(R.id.configuracoes_tvRetorno);

		// The current e-mail and phone are display-only, filled by setDadosOnView.
		etEmailAtual.setEnabled(false);
		etCelularAtual.setEnabled(false);

		btAlterarEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alteraEmail(usuario);
			}
		});
		
		btAlterarCelular.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alteraCelular(usuario);
			}
		});
		
		btValidar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				validarCelular();
			}
		});
		
		btAlterarSenha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alteraSenha(usuario);
			}
		});
		
		
		return v;
	}

	@Override
	public void onResume() {
		try {
			UsuarioDao usuarioDao = new UsuarioDao(getActivity());
			// Reloads the user by id so that an e-mail saved locally by alteraEmail appears after
			// a resume; a null usuario makes this throw, which the catch shows as a toast.
			usuario = usuarioDao.get(usuario.getIdUsuario());
			setDadosOnView();
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}

		((Main)getActivity()).setCustomTitle("Configurações");
		super.onResume();
	}

	private void setDadosOnView(){
		if(usuario != null){
			etEmailAtual.setText(usuario.getEmail());
			etCelularAtual.setText(usuario.getCelular());
		}
	}
	
	private void validarCelular(){
		
		// The code is only checked for being non-empty and is passed through as typed.
		if(etCodigoValidacao.getText().toString().length() > 0 ){
			// ValidarCelular receives this fragment; the progress dialog opens right after start
			// and closes through setRetorno.
			ValidarCelular v = new ValidarCelular(this, etCodigoValidacao.getText().toString());
			v.start();
			
			progress = ProgressDialog.show(
					getActivity(), 
					"Validar Celular", 
					"Por favor aguarde, estamos validando os dados...");
		}else{
			MessageUtil.showToast("Informe o c\u00f3digo de valida\u00e7\u00e3o.", getActivity());
		}
	}

	/**
	 * The null check lets this run safely before any validation has opened the dialog.
	 */
	public void setRetorno(){
		if(progress != null)
			progress.dismiss();
	}

	public void alteraSenha(final Usuario usuario){

		// Checks run in order and stop at the first failure: an empty field gets an error and
		// focus, while a mismatch between new and confirmed password shows only a toast.
		if(etSenhaAtual.getText().toString().isEmpty()){
			etSenhaAtual.setError("Informe a senha atual");
			etSenhaAtual.requestFocus();
		}else if(etNovaSenha.getText().toString().isEmpty()){
			etNovaSenha.setError("Informe a nova senha");
			etNovaSenha.requestFocus();
		}else if(etConfirmarSenha.getText().toString().isEmpty()){
			etConfirmarSenha.setError("Confirme a nova senha");
			etConfirmarSenha.requestFocus();
		}else if(!etConfirmarSenha.getText().toString().equals(etNovaSenha.getText().toString())){
			MessageUtil.showToast("Senha e confirma senha não coincidem.", getActivity());
		}else {

			// The network request runs on a new thread, off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						DetectaConexao d = new DetectaConexao(getActivity());

						// The loader is shown before the connectivity check, so an offline failure
						// also goes through the catch, which turns it off again.
						TopLoaderUtils.showHide(getActivity(), getView(), true, "Alterando Senha...");
						if (!d.existeConexao()) {
							// This message becomes the toast text in the catch below.
							throw new Exception("E necess\u00e1rio estar conectado \u00e0 internet para executar essa a\u00e7\u00e3o.");
						}

						String url = "https://webserv.app.example/wEditarUsuarioSenha.php";
						HttpConnection httpConnection = new HttpConnection(url);
						// The server receives the user id, the current password, the new password
						// and its confirmation.
						httpConnection.addParam("id_usuario", usuario.getIdUsuario());
						httpConnection.addParam("oldSenha", etSenhaAtual.getText().toString());
						httpConnection.addParam("novaSenha", etNovaSenha.getText().toString());
						httpConnection.addParam("cnovaSenha", etConfirmarSenha.getText().toString());

						String json = httpConnection.sendPostRequest();
						// The raw reply is printed to standard output before parsing.
						System.out.println(json);
						JSONArray ja = new JSONArray(json);
						// The reply must be a non-empty JSON array whose first object has
						// "sucesso". A false "sucesso", a missing key or an empty array throws,
						// and the catch block shows the generic error.
						if (ja.length() > 0) {
							JSONObject jo = ja.getJSONObject(0);
							if (jo.has("sucesso")) {
								if (jo.getBoolean("sucesso")) {
									TopLoaderUtils.showHide(getActivity(), getView(), false, "Alterando Senha...");
									MessageUtil.showToast("Senha Alterada com Sucesso.", getActivity());
									// Clearing the fields is posted to the UI thread because
									// EditText views may only be changed there.
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											etSenhaAtual.setText("");
											etNovaSenha.setText("");
											etConfirmarSenha.setText("");
										}
									});
								} else {
									throw new Exception("Houve um erro ao processar a requisição.");
								}
							} else {
								throw new Exception("Houve um erro ao processar a requisição.");
							}

						} else {
							throw new Exception("Houve um erro ao processar a requisição.");
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Every failure ends here, whether offline, a network error, unparsable
						// JSON or an unsuccessful reply: the loader is turned off and the
						// exception message is shown.
						TopLoaderUtils.showHide(getActivity(), getView(), false, null);
						MessageUtil.showToast(e.getMessage(), getActivity());
					}
				}
			}).start();
		}
	}

	private void alteraEmail(final Usuario usuario){
		// Same check order as alteraSenha; the new e-mail is only compared with its confirmation,
		// with no format check.
		if(etEmailNovo.getText().toString().isEmpty()){
			etEmailNovo.setError("Informe o novo e-mail");
			etEmailNovo.requestFocus();
		}else if(etConfiEmailNovo.getText().toString().isEmpty()){
			etConfiEmailNovo.setError("Confirme o novo e-mail");
			etConfiEmailNovo.requestFocus();
		}else if(!etConfiEmailNovo.getText().toString().equals(etEmailNovo.getText().toString())){
			MessageUtil.showToast("E-mail e confirmação de e-mail não coincidem.", getActivity());
		}else {

			new Thread(new Runnable() {
				public void run() {
					try {
						DetectaConexao d = new DetectaConexao(getActivity());

						TopLoaderUtils.showHide(getActivity(), getView(), true, "Alterando e-mail...");
						if (!d.existeConexao()) {
							throw new Exception("E necess\u00e1rio estar conectado \u00e0 internet para executar essa a\u00e7\u00e3o.");
						}

						// The same endpoint serves the phone change, which sends "celular" instead
						// of "email".
						String url = "https://webserv.app.example/wEditarUsuario.php";
						HttpConnection httpConnection = new HttpConnection(url);
						httpConnection.addParam("id_usuario", usuario.getIdUsuario());
						httpConnection.addParam("email", etEmailNovo.getText().toString());

						String json = httpConnection.sendPostRequest();
						System.out.println(json);
						JSONArray ja = new JSONArray(json);
						if (ja.length() > 0) {
							JSONObject jo = ja.getJSONObject(0);
							if (jo.has("sucesso")) {
								if (jo.getBoolean("sucesso")) {
									TopLoaderUtils.showHide(getActivity(), getView(), false, "Alterando E-mail...");
									MessageUtil.showToast("E-mail Alterado com Sucesso.", getActivity());

									//Salva os dados pessoais no banco local
									UsuarioDao usuarioDao = new UsuarioDao(getActivity());
									// The new e-mail is written into the usuario passed in, the
									// fragment's field object, and saved with UsuarioDao, so the
									// reload in onResume returns it.
									usuario.setEmail(etEmailNovo.getText().toString());
									usuarioDao.salvar(usuario);

									// The UI thread shows the new address as current and clears
									// both input fields.
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											etEmailAtual.setText(usuario.getEmail());
											etEmailNovo.setText("");
											etConfiEmailNovo.setText("");
										}
									});


								} else {
									throw new Exception("Houve um erro ao processar a requisição.");
								}
							} else {
								throw new Exception("Houve um erro ao processar a requisição.");
							}

						} else {
							throw new Exception("Houve um erro ao processar a requisição.");
						}

					} catch (Exception e) {
						e.printStackTrace();
						TopLoaderUtils.showHide(getActivity(), getView(), false, null);
						MessageUtil.showToast(e.getMessage(), getActivity());
					}
				}
			}).start();
		}
	}
	
	private void alteraCelular(final Usuario usuario){

		// Same empty and mismatch checks as the other changes, done on the masked texts.
		if(etCelularNovo.getText().toString().isEmpty()){
			etCelularNovo.setError("Informe o novo numero de celular");
			etCelularNovo.requestFocus();
		}else if(etConfiCelularNovo.getText().toString().isEmpty()){
			etConfiCelularNovo.setError("Confirme o novo celular");
			etConfiCelularNovo.requestFocus();
		}else if(!etConfiCelularNovo.getText().toString().equals(etCelularNovo.getText().toString())){
			MessageUtil.showToast("Celular e confirmação do celular não coincidem.", getActivity());
		}else {

			// The request is sent only when the user answers "sim" in this dialog; "nao" just
			// closes it.
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setMessage("Ao alterar o numero de celular, você automaticamente será deslogado, e deverá realiza o login com " +
						"os novos dados \n\nDeseja Continuar?")
					.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							new Thread(new Runnable() {
								public void run() {
									try {
										DetectaConexao d = new DetectaConexao(getActivity());

										TopLoaderUtils.showHide(getActivity(), getView(), true, "Alterando celular...");
										if (!d.existeConexao()) {
											throw new Exception("E necess\u00e1rio estar conectado \u00e0 internet para executar essa a\u00e7\u00e3o.");
										}

										String url = "https://webserv.app.example/wEditarUsuario.php";
										HttpConnection httpConnection = new HttpConnection(url);
										httpConnection.addParam("id_usuario", usuario.getIdUsuario());
										// Mask.unmask strips the phone mask, so the server
										// receives the number without the mask's formatting.
										httpConnection.addParam("celular", Mask.unmask(etCelularNovo.getText().toString()));
										String json = httpConnection.sendPostRequest();
										System.out.println(json);
										JSONArray ja = new JSONArray(json);
										if (ja.length() > 0) {
											JSONObject jo = ja.getJSONObject(0);
											if (jo.has("sucesso")) {
												if (jo.getBoolean("sucesso")) {
													TopLoaderUtils.showHide(getActivity(), getView(), false, "Alterando celular...");
													MessageUtil.showToast("Celular Alterado com Sucesso.", getActivity());

													// atualizaDadosUsuario commits fragment
													// transactions, so it runs on the UI thread together
													// with clearing the fields.
													getActivity().runOnUiThread(new Runnable() {
														public void run() {
															atualizaDadosUsuario();
															etCelularNovo.setText("");
															etConfiCelularNovo.setText("");
														}
													});
												} else {
													throw new Exception("Houve um erro ao processar a requisição.");
												}
											} else {
												throw new Exception("Houve um erro ao processar a requisição.");
											}

										} else {
											throw new Exception("Houve um erro ao processar a requisição.");
										}

									} catch (Exception e) {
										e.printStackTrace();
										TopLoaderUtils.showHide(getActivity(), getView(), false, null);
										MessageUtil.showToast(e.getMessage(), getActivity());
									}
								}
							}).start();

						}
					})
					.setNegativeButton(getString(R.string.nao), null)
					.show();

		}
	}

	/**
	 * Logs the user out after a phone change: removes the user extra from the intent, deletes the
	 * stored logged-in user, calls logoff, rebuilds the sidebar and opens LoginFragment.
	 */
	private void atualizaDadosUsuario(){

		FragmentTransaction ft = null;
		Fragment f = null;

		//verifica se veio algum dado pela intent
		Bundle b = getActivity().getIntent().getExtras();
		// Without the extra, the clearing steps are skipped, but the sidebar is still rebuilt and
		// the login screen still opens.
		if(b != null && b.containsKey("00000003")){
			//remove os dados da intent
			getActivity().getIntent().removeExtra("00000003");

			UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getActivity());
			//Limpa o usuario que estiver gravado no sistema
			try {
				// A failure in this step, or in logoff below, is only printed, so the steps after
				// it still run.
				usuarioLogadoDao.excluir();
			} catch (Exception e) {
				e.printStackTrace();
			}

			ControllerUsuarios usuarioController = new ControllerUsuarios();
			try {
				// logoff uses the id of the fragment's current usuario.
				usuarioController.logoff(usuario.getIdUsuario(), getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		((Main)getActivity()).configureSidebar();
		ft = getActivity().getSupportFragmentManager().beginTransaction();
		f = new LoginFragment();
		ft.replace(R.id.flMainFrame, f);
		// The transaction is added to the back stack under "menuPrincial", so back returns to this
		// settings screen.
		ft.addToBackStack("menuPrincial");
		ft.commit();

	}

}
