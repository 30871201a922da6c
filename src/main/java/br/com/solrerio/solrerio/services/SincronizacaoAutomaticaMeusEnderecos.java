/*
 * Replaces the user's stored addresses with the list the web service returns for that user id, on
 * a background thread. It exposes isConcluido so callers can check whether the run finished.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.EnderecoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaMeusEnderecos extends Thread {

	private Context context;
	private Usuario usuario;
	/**
	 * Becomes true only when every address was saved. Any failure leaves it false.
	 */
	private boolean concluido = false;

	public SincronizacaoAutomaticaMeusEnderecos(Context context, Usuario usuario) {
		this.context = context;
		this.usuario = usuario;
	}

	public boolean isConcluido() {
		return concluido;
	}

	@Override
	public void run() {
		try {
			System.out.println("+++++++++++++++ Sincronizando Meus Endereços: ");
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetEnderecosUsuario.php");
			c.addParam("id_usuario", usuario.getIdUsuario());
			String json = c.sendPostRequest();
			System.out.println(json);
			JSONArray ja = new JSONArray(json);
			List<Endereco> enderecos = HttpUtils.getListFromJson(Endereco.class, ja);
			EnderecoDao enderecoDao = new EnderecoDao(context);
			// All of the user's addresses are deleted first. Because a save error is rethrown, a
			// failure midway leaves only the addresses saved before it.
			enderecoDao.excluirTodos(usuario);
			for (Endereco endereco : enderecos) {
				try {
					enderecoDao.salvar(endereco);
				} catch (Exception e) {
					throw e;
				}
			}
			concluido = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar os endereços automaticamente: "+e.getMessage());
		}
	}

}
