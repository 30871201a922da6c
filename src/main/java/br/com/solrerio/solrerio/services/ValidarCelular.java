/*
 * Runs off the UI thread. It checks the connection, posts the logged user's id with the typed
 * code, and on a reply without erro marks the phone as validated in the local user record. Success
 * and every failure end in a toast. The finally block then calls back into the fragment on the UI
 * thread.
 */
package br.com.solrerio.solrerio.services;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.fragments.ConfiguracoesFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.MessageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Envia ao servidor o código de validação do celular do usuário logado e, ao terminar, devolve o
 * controle à tela de configurações (setRetorno).
 */
public class ValidarCelular extends Thread {

	private ConfiguracoesFragment fragment;
	private String codigo;

	public ValidarCelular(ConfiguracoesFragment fragment, String codigo) {
		this.fragment = fragment;
		this.codigo = codigo;
	}

	@Override
	public void run() {
		try {
			DetectaConexao d = new DetectaConexao(fragment.getActivity());
			// Without a connection no request is made; this message becomes the toast in the
			// catch.
			if (!d.existeConexao()) {
				throw new Exception("E necess\u00e1rio estar conectado \u00e0 internet para executar essa a\u00e7\u00e3o.");
			}

			UsuarioDao usuarioDao = new UsuarioDao(fragment.getActivity());
			Usuario usuario = usuarioDao.getUsuarioLogado();

			HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wValidarCelular.php");
			httpConnection.addParam("id_usuario", usuario.getIdUsuario());
			httpConnection.addParam("codigo", codigo);
			String json = httpConnection.sendPostRequest();
			System.out.println(json);

			// Only the first element of the reply array is read. A reply that is not a JSON array
			// also ends in the catch.
			JSONObject jo = new JSONArray(json).getJSONObject(0);
			if (jo.has("erro")) {
				throw new Exception(jo.getString("erro"));
			}

			// The flag is stored locally only after the server accepted the code.
			usuario.setCelularValidado(1);
			usuarioDao.salvar(usuario);
			MessageUtil.showToast("Celular validado com sucesso.", fragment.getActivity());

		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), fragment.getActivity());
		} finally {
			// Runs whatever the outcome. A fragment with no activity gets no callback, and the
			// toasts above show nothing in that case.
			if (fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						fragment.setRetorno();
					}
				});
			}
		}
	}

}
