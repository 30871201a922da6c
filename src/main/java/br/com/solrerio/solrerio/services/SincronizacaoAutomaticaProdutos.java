/*
 * Downloads the full product catalogue, with no parameters sent, and saves each product through
 * ProdutoDao on a background thread. Existing products are not cleared.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.ProdutoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaProdutos extends Thread {
	
	private Context context;
	private Usuario usuario;

	public SincronizacaoAutomaticaProdutos(Context context, Usuario usuario) {
		this.context = context;
		this.usuario = usuario;
	}
	
	@Override
	public void run() {
		try {
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetProdutos.php");
			String json = c.sendPostRequest();
			System.out.println(json);
			JSONArray ja = new JSONArray(json);
			ProdutoDao produtoDao = new ProdutoDao(context);
			List<Produto> lista = HttpUtils.getListFromJson(Produto.class, ja);
			// Each product is saved with its own catch, so a failing product is logged and
			// skipped. A network or parse failure is caught by the outer block, and then nothing
			// is saved.
			for (Produto produto : lista) {
				try {
					produtoDao.salvar(produto);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar os produtos automaticamente: "+e.getMessage());
		}
	}

}
