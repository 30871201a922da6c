/*
 * Downloads the category list from the web service on a background thread and stores each entry
 * through CategoriaDao. Nothing is cleared first, so local rows that the response omits are left
 * as they are.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Categoria;
import br.com.solrerio.solrerio.dao.CategoriaDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaCategorias extends Thread {

	private Context context;

	public SincronizacaoAutomaticaCategorias(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetCategorias.php");
			String json = c.sendPostRequest();
			JSONArray ja = new JSONArray(json);
			List<Categoria> categorias = HttpUtils.getListFromJson(Categoria.class, ja);
			CategoriaDao categoriaDao = new CategoriaDao(context);
			for (Categoria categoria : categorias) {
				try {
					// Each save has its own catch, so one bad category is logged and the rest are
					// still stored.
					categoriaDao.salvar(categoria);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar categorias automaticamente: "+e.getMessage());
		}
	}

}
