/*
 * Lets a signed-in user edit their personal profile and change their profile photo. onCreateView
 * binds the widgets, starts a background login and shows the general-data tab, and onResume then
 * loads the stored UsuarioDados into the form. Saving copies the form into usuarioDados, shows a
 * progress dialog and hands the object to ControllerUsuarios; setMensagemRetorno closes that
 * dialog and reports the outcome. A photo is taken from the camera or from storage, once
 * permission is held, and arrives in onActivityResult. It is uploaded as a multipart request, and
 * the returned path is downloaded, passed to Main and stored locally.
 */
package br.com.solrerio.solrerio.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.controllers.ControllerUsuarios;
import br.com.solrerio.solrerio.dao.UsuarioDadosDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.library.Image;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.MultipartRequest;
import br.com.solrerio.solrerio.utils.ImageUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment para edição das informações pessoais do usuário
 */
@SuppressLint("InflateParams")
public class InformacoesPessoaisFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; onRequestPermissionsResult hands it to the image
	 * launchers after a permission is granted.
	 */
	private View v;
	private TextView tvDadosGerais;
	private TextView tvRedesSociais;
	private LinearLayout llDadosGerais;
	private LinearLayout llRedesSociais;

	private EditText etPontos;
	private EditText etDataNascimento;
	private EditText etFacebook;
	private EditText etGoogle;
	private EditText etInstagram;
	private EditText etLinkedin;
	private EditText etNome;
	private EditText etSite;
	private EditText etSite2;
	private EditText etSobreMim;
	private EditText etTumblr;
	private EditText etTwitter;
	private Button btSalvar;
	private TextView tvMensagemRetorno;
	private EditText etApelido;
	private EditText etCpf;
	private ImageView imgUsuario;
	private RadioButton rbFemino;
	private RadioButton rbMasculino;

	/**
	 * User read from the hosting activity's intent extras; its id, phone and password drive login,
	 * loading and upload, so a missing extra leaves it null and those steps fail.
	 */
	private Usuario usuario;
	/**
	 * Profile data loaded from UsuarioDadosDao in onResume, filled from the form by
	 * setDadosOnObject and updated with the new photo path after an upload.
	 */
	private UsuarioDados usuarioDados;

	/**
	 * Progress dialog shared by salvar, setMensagemRetorno and the photo upload; each path checks
	 * or dismisses it before the user can continue.
	 */
	private ProgressDialog progress;

	/**
	 * Helper that launches the camera or gallery intents and turns their result back into an
	 * Image.
	 */
	private ImageUtils imageUtils;
	/**
	 * Upload script name, appended to the web service base URL when the photo is sent.
	 */
	private static final String IMAGENS_CADASTRO = "wEditarUsuarioUploadFoto.php";

	/**
	 * Método onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so the layout params below are set by hand to make the root
		// fill its container.
		v = inflater.inflate(R.layout.informacoes_pessoais_fragment, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);

		// Reads the extras of the activity's intent rather than fragment arguments.
		Bundle b = getActivity().getIntent().getExtras();

		if (b != null && b.containsKey("00000003")) {
			usuario = (Usuario) b.getSerializable("00000003");
		}

		// Kept for showDialogEnvioImagem, which inflates the image-source layout later.
		this.inflater = inflater;

		tvDadosGerais = (TextView) v.findViewById(R.id.infomacoesPessoais_tvDadosGerais);
		tvRedesSociais = (TextView) v.findViewById(R.id.infomacoesPessoais_tvRedesSociais);
		llDadosGerais = (LinearLayout) v.findViewById(R.id.infomacoesPessoais_llDadosGerais);
		llRedesSociais = (LinearLayout) v.findViewById(R.id.infomacoesPessoais_llRedesSociais);
		etPontos = (EditText) v.findViewById(R.id.infomacoesPessoais_etPontos);
		etDataNascimento = (EditText) v.findViewById(R.id.infomacoesPessoais_etDataNascimento);
		etFacebook = (EditText) v.findViewById(R.id.infomacoesPessoais_etFacebook);
		etGoogle = (EditText) v.findViewById(R.id.infomacoesPessoais_etGoogle);
		etInstagram = (EditText) v.findViewById(R.id.infomacoesPessoais_etInstagram);
		etLinkedin = (EditText) v.findViewById(R.id.infomacoesPessoais_etLinkedin);
		etNome = (EditText) v.findViewById(R.id.informacoesPessoais_etNome);
		etApelido = (EditText) v.findViewById(R.id.infomacoesPessoais_etApelido);
		etSite = (EditText) v.findViewById(R.id.infomacoesPessoais_etSite);
		etSite2 = (EditText) v.findViewById(R.id.informacoesPessoais_etSite2);
		etSobreMim = (EditText) v.findViewById(R.id.infomacoesPessoais_etSobreMim);
		etTumblr = (EditText) v.findViewById(R.id.infomacoesPessoais_etTumblr);
		etTwitter = (EditText) v.findViewById(R.id.infomacoesPessoais_etTwitter);
		imgUsuario = (ImageView) v.findViewById(R.id.img_usuario);
		rbFemino = (RadioButton) v.findViewById(R.id.infomacoesPessoais_rbFeminino);
		rbMasculino = (RadioButton) v.findViewById(R.id.infomacoesPessoais_rbMasculino);
		btSalvar = (Button) v.findViewById(R.id.infomacoesPessoais_btSalvar);
		tvMensagemRetorno = (TextView) v.findViewById(R.id.registro_tvMensagemRetorno);

		etSobreMim.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		etSobreMim.setMaxLines(5);
		etSobreMim.setHorizontallyScrolling(false);
		etSobreMim.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Points are shown but never typed in, and setViewState never re-enables this field.
		etPontos.setEnabled(false);

		// The helper is built with this fragment, so the image result comes back to this
		// fragment's onActivityResult.
		imageUtils = new ImageUtils(InformacoesPessoaisFragment.this);

		/**
		 * Evento click do botão salvar
		 */
		btSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				salvar();
			}
		});

		/**
		 * Evento click do botão dados gerais
		 */
		tvDadosGerais.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setModoView(1);
			}
		});

		/**
		 * Evento click do botão redes sociais
		 */
		tvRedesSociais.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setModoView(2);
			}
		});

		/**
		 * Evento click no campo da data de nascimento
		 */
		etDataNascimento.setFocusable(false);
		// The field is not focusable, so a tap opens the date picker instead of the keyboard.
		etDataNascimento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		imgUsuario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEnvioImagem();
			}
		});

		// The background login runs before the first tab is shown; failures are only logged.
		login();
		setModoView(1);

		return v;
	}

	/**
	 * Realiza o login em segundo plano
	 */
	private void login() {

		// Signs in again in the background with the phone, password and GCM id of the user from
		// the extras.
		ControllerUsuarios c = new ControllerUsuarios();

		try {
			// Strips the formatting and drops the first two digits, for example "(21) 98765-4321"
			// becomes "21987654321" and then "987654321". A null user or a string shorter than two
			// characters ends up in the catch below.
			String celular = usuario.getCelular().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
			c.logarWebBackground(celular.substring(2),
					usuario.getSenha(),
					usuario.getGcm_regid(),
					getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Método onResume
	 */
	@Override
	public void onResume() {

		// Hides every element of the footer fragment while this screen is shown.
		IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);

		if (footer != null)
			footer.setElementsVisibility(false, false, false);

		// Reloads the stored data on every resume, so the form matches what is saved locally; any
		// error is shown as a toast.
		try {
			UsuarioDadosDao usuarioDadosDao = new UsuarioDadosDao(getActivity());
			usuarioDados = usuarioDadosDao.get(usuario.getIdUsuario());
			setDadosOnView();
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}

		((Main) getActivity()).setCustomTitle("Informações pessoais");

		super.onResume();
	}

	/**
	 * Seta os dados do objeto usuario para dentro da tela
	 */
	private void setDadosOnView() {

		// Leaves the form untouched when no data is stored for this user.
		if (usuarioDados != null) {
			etPontos.setText(usuarioDados.getPontos());
			// The birth date is shown as dd/MM/yyyy, the same pattern setDadosOnObject parses
			// back, and a null date shows as empty.
			etDataNascimento.setText((usuarioDados.getDataNascimento() != null) ? usuarioDados.getDataNascimento().formatar("dd/MM/yyyy") : "");
			// The social network fields are always cleared, since UsuarioDados supplies no values
			// for them here.
			etFacebook.setText("");
			etGoogle.setText("");
			etInstagram.setText("");
			etLinkedin.setText("");
			etNome.setText(usuarioDados.getNome());
			etSite.setText(usuarioDados.getSite());
			etApelido.setText(usuarioDados.getApelido());
			etSite2.setText("");
			etSobreMim.setText(usuarioDados.getSobreMim());
			etTumblr.setText("");
			etTwitter.setText("");

			DownloadImagemUtil d = new DownloadImagemUtil(getActivity());
			// Profile photo paths are relative, so the host is prepended before the image is
			// downloaded into imgUsuario.
			d.download(getActivity(), "http://app-host.example" + usuarioDados.getFotoPerfil(), imgUsuario, new ProgressBar(getActivity()));

			// Any positive sexo value checks the male button, and zero or a negative value checks
			// the female one.
			if (usuarioDados.getSexo() > 0) {
				rbMasculino.setChecked(true);
				rbFemino.setChecked(false);
			} else {
				rbFemino.setChecked(true);
				rbMasculino.setChecked(false);
			}
		}
	}

	/**
	 * Define a visualização dos dados na tela
	 * 
	 * @param visao
	 */
	private void setModoView(int visao) {
		// 1 shows the general-data panel and highlights its tab; any other value shows the
		// social-network panel.
		if (visao == 1) {
			tvDadosGerais.setBackgroundResource(R.color.tab_active);
			tvRedesSociais.setBackgroundResource(R.color.tab_normal);
			llDadosGerais.setVisibility(View.VISIBLE);
			llRedesSociais.setVisibility(View.GONE);
		} else {
			tvDadosGerais.setBackgroundResource(R.color.tab_normal);
			tvRedesSociais.setBackgroundResource(R.color.tab_active);
			llDadosGerais.setVisibility(View.GONE);
			llRedesSociais.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Seta os dados da tela para o objeto UsuarioDados
	 */
	private void setDadosOnObject() {

		// Creates a fresh object when nothing was loaded, so saving still works for a user with no
		// stored data.
		if (usuarioDados == null)
			usuarioDados = new UsuarioDados();

		Data dt = new Data();
		// Parses the text written by setDadosOnView or by the date picker, both in dd/MM/yyyy
		// form.
		dt.setDate(etDataNascimento.getText().toString(), "dd/MM/yyyy");

		usuarioDados.setApelido(etApelido.getText().toString());
		usuarioDados.setPontos(etPontos.getText().toString());
		usuarioDados.setDataNascimento(dt);
		// The id always comes from the logged-in user, never from the form.
		usuarioDados.setIdUsuario(usuario.getIdUsuario());
		usuarioDados.setNome(etNome.getText().toString());
		usuarioDados.setSexo(rbMasculino.isSelected() ? 1 : 0);
		usuarioDados.setSite(etSite.getText().toString());
		usuarioDados.setSobreMim(etSobreMim.getText().toString());

		// Sets sexo again from the checked state, so the value saved is the radio button's
		// isChecked result and not the isSelected value above.
		if (rbMasculino.isChecked())
			usuarioDados.setSexo(1);
		else
			usuarioDados.setSexo(0);
	}

	/**
	 * Realiza a ação click para salvar os dados
	 */
	private void salvar() {

		try {
			// The form is copied before the dialog is shown, so an exception here only shows a
			// toast and leaves the view enabled.
			setDadosOnObject();

			progress = ProgressDialog.show(getActivity(), "Salvando dados.", "Solicitação sendo processada. Por favor aguarde...");

			// Locks the form while the update runs; setMensagemRetorno unlocks it.
			setViewState(false);

			ControllerUsuarios c = new ControllerUsuarios();
			// The fragment itself is passed along, and setMensagemRetorno is its public method for
			// reporting the result.
			c.updateUsuarioDados(usuarioDados, this);

		} catch (Exception e) {
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	/**
	 * Seta a ativação ou não dos elementos da view
	 * 
	 * @param ativo
	 */
	private void setViewState(boolean ativo) {

		// Toggles the tabs, the editable fields, the radio buttons and the save button together;
		// etPontos is not among them.
		tvDadosGerais.setEnabled(ativo);
		tvRedesSociais.setEnabled(ativo);
		etDataNascimento.setEnabled(ativo);
		etFacebook.setEnabled(ativo);
		etGoogle.setEnabled(ativo);
		etInstagram.setEnabled(ativo);
		etLinkedin.setEnabled(ativo);
		etNome.setEnabled(ativo);
		etSite.setEnabled(ativo);
		etSite2.setEnabled(ativo);
		etSobreMim.setEnabled(ativo);
		etTumblr.setEnabled(ativo);
		etTwitter.setEnabled(ativo);
		btSalvar.setEnabled(ativo);
		rbFemino.setEnabled(ativo);
		rbMasculino.setEnabled(ativo);
	}

	/**
	 * Define a mensagem de retorno para o usuário
	 * 
	 * @param m
	 *            : Mensagem
	 * @param sucesso
	 *            : Indica se foi com sucesso
	 */
	public void setMensagemRetorno(String m, boolean sucesso, String fotoPerfil) {

		// Closes the progress dialog opened by salvar before the result is shown.
		if (progress != null && progress.isShowing())
			progress.dismiss();

		// On success the activity is updated with the user and photo, then this fragment is
		// removed and the back stack popped, so the message text is set on a view that is being
		// closed.
		if (sucesso) {
			tvMensagemRetorno.setTextColor(Color.BLUE);
			((Main) getActivity()).setLogadoFromRegistro(usuario, fotoPerfil);

			setViewState(true);

			// Removing the fragment and popping the back stack are both needed, so the user is
			// sent back to the previous screen.
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove(this);
			trans.commit();
			manager.popBackStack();

		} else {
			tvMensagemRetorno.setTextColor(Color.RED);
			setViewState(true);
		}
		tvMensagemRetorno.setText(m);

	};

	/**
	 * Contantes para definição para retorno da classe dialog
	 */
	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Evento onDateSet
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// monthOfYear is zero based, so 1 is added; for example 5, 2, 1990 gives "05/03/1990".
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// Day and month are zero padded to two digits so the text matches the dd/MM/yyyy
			// pattern used when saving.
			String data = (dayOfMonth >= 10 ? String.valueOf(dayOfMonth) : "0" + String.valueOf(dayOfMonth)) + "/" + (monthOfYear + 1 >= 10 ? String.valueOf(monthOfYear + 1) : "0" + String.valueOf(monthOfYear + 1)) + "/" + String.valueOf(year);

			etDataNascimento.setText(data);

		}
	};

	/**
	 * Evento click do botão da data
	 * 
	 * @param id
	 */
	private void showDialog(int id) {

		// Ids other than DATE_DIALOG_ID yield null, and then nothing is shown.
		Dialog dialog = onCreateDialog(id);

		if (dialog != null)
			dialog.show();
	};

	/**
	 * Método onCreateDialog
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// The picker opens on today's date.
		Calendar calendario = Calendar.getInstance();
		int ano = calendario.get(Calendar.YEAR);
		int mes = calendario.get(Calendar.MONTH);
		int dia = calendario.get(Calendar.DAY_OF_MONTH);
		@SuppressWarnings("unused")
		int hora = calendario.get(Calendar.HOUR_OF_DAY);
		@SuppressWarnings("unused")
		int minuto = calendario.get(Calendar.MINUTE);

		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(getActivity(), mDateSetListener, ano, mes, dia);
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	private LayoutInflater inflater;
	private AlertDialog dialogSelecaoModoImagem;

	private void showDialogEnvioImagem() {

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

		// Inflated with the inflater kept in onCreateView; this local view hides the field v.
		View v = inflater.inflate(R.layout.layout_selecao_modo_envio_imagem, null);

		ImageView imCamera = (ImageView) v.findViewById(R.id.selecaoImagem_imCamera);
		ImageView imSdcard = (ImageView) v.findViewById(R.id.selecaoImagem_imSdcard);

		// Each choice checks its permission at click time: if granted it launches the intent,
		// otherwise it asks for the permission. The chooser closes in both cases.
		imCamera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int permissionCheck = ContextCompat.checkSelfPermission(InformacoesPessoaisFragment.this.getContext(), Manifest.permission.CAMERA);

				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					chamarCamera(v);
					dialogSelecaoModoImagem.dismiss();
				} else {

					requestCameraPermission();
					dialogSelecaoModoImagem.dismiss();
				}
			}
		});

		imSdcard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int permissionCheck = ContextCompat.checkSelfPermission(InformacoesPessoaisFragment.this.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					chamarSdCard(v);
					dialogSelecaoModoImagem.dismiss();
				} else {

					requestReadExternalStoragePermission();
					dialogSelecaoModoImagem.dismiss();
				}
			}
		});

		b.setView(v);

		// The dialog is kept in a field so the click listeners above can dismiss it.
		dialogSelecaoModoImagem = b.create();
		dialogSelecaoModoImagem.show();

	}

	public void chamarCamera(View v) {
		if (imageUtils != null)
			imageUtils.callIntentImgCam(v);
	}

	public void chamarSdCard(View v) {
		if (imageUtils != null)
			imageUtils.callIntentImgSDCard(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A camera given an output file answers with no data; getImage reads that file.
		if ((data != null || requestCode == ImageUtils.IMG_CAM) && resultCode == Activity.RESULT_OK) {
			// The dialog opened here is closed by the response or error listener, or by the
			// failure branches below.
			progress = ProgressDialog.show(getActivity(), "Salvando dados.", "Carregando imagem. Por favor aguarde...");

			Image image = null;
			// Failures while decoding are only logged, which leaves image null and is handled
			// further down.
			try {
				image = imageUtils.getImage(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Previews the picked image right away, before the upload finishes.
				imgUsuario.setImageBitmap(image.getBitmap());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				Response.Listener resposta = new Response.Listener() {

					public void onResponse(Object response) {
						Log.e("onResponse: ", String.valueOf(response));

						if (progress != null && progress.isShowing())
							progress.dismiss();

						try {

							try {
								// A successful reply is a JSON array whose first object has a
								// "sucesso" key holding the new relative photo path.
								JSONArray ja = new JSONArray(response.toString());
								JSONObject jo = ja.getJSONObject(0);

								if (jo.has("sucesso")) {
									MessageUtil.showToast("Mensagem enviada com sucesso", getActivity());

									DownloadImagemUtil d = new DownloadImagemUtil(getActivity());

									// The path is stored in usuarioDados, downloaded into the
									// preview, passed to Main and saved through the DAO, so the
									// new photo survives the next onResume reload.
									usuarioDados.setFotoPerfil(jo.getString("sucesso"));

									d.download(getActivity(), "http://app-host.example" + usuarioDados.getFotoPerfil(), imgUsuario, new ProgressBar(getActivity()));

									((Main) getActivity()).setImagemPerfil(usuarioDados.getFotoPerfil());

									UsuarioDadosDao user = new UsuarioDadosDao(getActivity());
									user.salvar(usuarioDados);
								} else
									MessageUtil.showToast("Erro ao enviar imagem", getActivity());

							} catch (JSONException je) {
								je.printStackTrace();
								MessageUtil.showToast("Erro ao enviar imagem", getActivity());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				Response.ErrorListener erro = new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Log.e("onResponse: ", String.valueOf(error));

						MessageUtil.showToast("Erro ao enviar imagem", getActivity());

						if (progress != null && progress.isShowing())
							progress.dismiss();
					}
				};

				// The user id is sent as a form field together with the file.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id_usuario", String.valueOf(usuario.getIdUsuario()));

				File file = null;

				try {
					// A null image makes getUrl throw; the catch keeps file null, so the else
					// branch below reports the error.
					file = new File(image.getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (file != null) {

					MultipartRequest mr = new MultipartRequest("https://webserv.app-host.example/" + IMAGENS_CADASTRO, resposta, erro, file, map);

					// Waits up to 60000 ms for the upload and makes no retries.
					mr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

					// A new queue is made for each upload and stopped once its only request
					// finishes, so its worker threads do not stay alive.
					final RequestQueue fila = Volley.newRequestQueue(getContext());
					fila.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
						public void onRequestFinished(Request<Object> request) {
							fila.stop();
						}
					});
					fila.add(mr);

				} else {
					progress.dismiss();
					MessageUtil.showToast("Erro ao obter imagem", getActivity());
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				progress.dismiss();
				MessageUtil.showToast("Erro ao obter imagem", getActivity());
			}
		}
		// The superclass is always called, whether or not an upload was started.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Trata o resultado das solicitações de permissão
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Codes 3 and 4 match the ones used by requestCameraPermission and
		// requestReadExternalStoragePermission.
		switch (requestCode) {

		case 3:
			// An empty result array, as when the request is interrupted, is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				chamarCamera(v);
			else
				new AlertDialog.Builder(getContext()).setMessage("Permissão negada").setPositiveButton(getString(R.string.ok), null).show();
			break;

		case 4:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				chamarSdCard(v);

			else
				new AlertDialog.Builder(getContext()).setMessage("Permissão negada").setPositiveButton(getString(R.string.ok), null).show();

			break;
		}
	}

	/**
	 * Solicita permissão de leitura da memória interna do dispositivo
	 */
	private void requestReadExternalStoragePermission() {

		// Runtime permissions exist only from API 23, so below that nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// After an earlier denial the user first sees an explanation, and choosing yes
			// requests the permission with code 4.
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
				new AlertDialog.Builder(getContext()).setMessage("O aplicativo precisa da permissão para poder acessar os arquivos do dispositivo, essa permissão foi negada anteriormente, impossibilitando o uso dessa funcionalidade.\n\nDeseja autorizar o " + getString(R.string.app_name) + " a permissão de acesso aos arquivos da memória interna?").setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(InformacoesPessoaisFragment.this.getActivity(), new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 4);
					}
				}).setNegativeButton(getString(R.string.nao), null).show();
			else
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 4);
		}
	}

	/**
	 * Solicita permissão da câmera
	 */
	private void requestCameraPermission() {

		// Same flow as the storage request, using the camera permission and request code 3.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
				new AlertDialog.Builder(getContext()).setMessage("O aplicativo precisa da permissão para poder acessar a câmera do dispositivo, essa permissão foi negada anteriormente, impossibilitando o uso dessa funcionalidade.\n\nDeseja autorizar o " + getString(R.string.app_name) + " a permissão de acesso à câmera?").setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(InformacoesPessoaisFragment.this.getActivity(), new String[] { Manifest.permission.CAMERA }, 3);
					}
				}).setNegativeButton(getString(R.string.nao), null).show();
			else
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 3);
		}
	}
}
