/*
 * Replaces the user's local follow records with the server's list and stores the establishments
 * from the same response, on a background thread. The same JSON array is parsed twice, once as
 * UsuarioSeguindo and once as Estabelecimento, so each element must carry the fields of both.
 * Callers poll isConcluido to learn whether the run reached its end.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioSeguindo;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.dao.UsuarioSeguindoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaEstabelecimentosSeguidos extends Thread {

	private Context context;
	private Usuario usuario;
	/**
	 * Set only after every follow record is saved. It stays false if the request, the parsing or
	 * any follow save throws.
	 */
	private boolean concluido = false;

	public SincronizacaoAutomaticaEstabelecimentosSeguidos(Context context, Usuario usuario) {
		this.context = context;
		this.usuario = usuario;
	}

	public boolean isConcluido() {
		return concluido;
	}

	@Override
	public void run() {
		try {
			System.out.println("+++++++++++++++ Sincronizando Estabelecimentos seguidos: ");
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wSeguindo.php");
			c.addParam("id_usuario", usuario.getIdUsuario());
			String json = c.sendPostRequest();
			System.out.println(json);
			JSONArray ja = new JSONArray(json);
			List<UsuarioSeguindo> seguindos = HttpUtils.getListFromJson(UsuarioSeguindo.class, ja);
			List<Estabelecimento> estabelecimentos = HttpUtils.getListFromJson(Estabelecimento.class, ja);
			UsuarioSeguindoDao usuarioSeguindoDao = new UsuarioSeguindoDao(context);
			// Existing follows are deleted before the new ones are written, so if a later save
			// throws, the local list is left partial.
			usuarioSeguindoDao.excluirTodos(usuario);
			for (UsuarioSeguindo usuarioSeguindo : seguindos) {
				try {
					usuarioSeguindoDao.salvar(usuarioSeguindo);
				} catch (Exception e) {
					throw e;
				}
			}
			EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(context);
			for (Estabelecimento estabelecimento : estabelecimentos) {
				try {
					estabelecimentoDao.salvar(estabelecimento);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			concluido = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar estabelecimentos seguidos automaticamente: "+e.getMessage());
		}
	}

}
