/*
 * Downloads every establishment the server sends and stores each one locally through
 * EstabelecimentoDao. The reply is parsed as a JSON array and mapped to beans by HttpUtils.
 * Failures are only printed to standard output; the caller is not told whether the sync worked.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronzacaoAutomaticaEstabelecimentosThread extends Thread {

	private Context context;

	public SincronzacaoAutomaticaEstabelecimentosThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			System.out.println("+++++++++++++++ Sincronizando Estabelecimentos: ");
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wSincronizarEstabelecimentos.php");
			String json = c.sendPostRequest();
			JSONArray ja = new JSONArray(json);
			// An error is signalled by a first element holding an erro key, which aborts the whole
			// sync before anything is saved.
			if (ja.length() > 0 && ja.getJSONObject(0).has("erro")) {
				throw new Exception(ja.getJSONObject(0).getString("erro"));
			}
			List<Estabelecimento> estabelecimentos = HttpUtils.getListFromJson(Estabelecimento.class, ja);
			EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(context);
			for (Estabelecimento estabelecimento : estabelecimentos) {
				// Each row is saved on its own, so one row that fails is printed and skipped while
				// the rest are still stored.
				try {
					estabelecimentoDao.salvar(estabelecimento);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar estabelecimentos automaticamente: "+e.getMessage());
		}
	}

}
