/*
 * Downloads every shopping-list template with its products and saves them locally on a background
 * thread; no user id is sent. The response's element 0 is an array of templates. Each template is
 * itself an array holding the template object at index 0 and its product array at index 1. A
 * failure while saving one template or product is logged, and the loop moves on.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.ModeloListaCompra;
import br.com.solrerio.solrerio.beans.ModeloProduto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.ModeloListaCompraDao;
import br.com.solrerio.solrerio.dao.ModeloProdutoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaModelosListasCompras extends Thread {

	private Context context;
	private Usuario usuario;

	public SincronizacaoAutomaticaModelosListasCompras(Context context, Usuario usuario) {
		this.context = context;
		this.usuario = usuario;
	}

	@Override
	public void run() {
		try {
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetListaComprasModelosCompleto.php");
			String json = c.sendPostRequest();
			System.out.println(json);
			JSONArray ja = new JSONArray(json);
			// An empty response writes nothing.
			if (ja.length()>0){
				ModeloListaCompraDao modeloListaCompraDao = new ModeloListaCompraDao(context);
				ModeloProdutoDao modeloProdutoDao = new ModeloProdutoDao(context);
				JSONArray modelos = ja.getJSONArray(0);
				for (int i=0;i<modelos.length();i++){//Loop de modelos de lista de compras
					JSONArray modelo = modelos.getJSONArray(i);
					// Parsing happens outside the inner try, so a malformed template ends the
					// whole loop instead of only that template.
					ModeloListaCompra modeloListaCompra = HttpUtils.getObjectFromJson(ModeloListaCompra.class, modelo.getJSONObject(0));
					List<ModeloProduto> produtos = HttpUtils.getListFromJson(ModeloProduto.class, modelo.getJSONArray(1));
					try {
						System.out.println("Modelo: "+modeloListaCompra.getModelo());
						modeloListaCompraDao.salvar(modeloListaCompra);
						for (ModeloProduto modeloProduto : produtos) {
							try {
								// Products are linked to the saved template's id before storing.
								// Existing template products are not cleared first, unlike in the
								// shopping-list sync.
								modeloProduto.setIdModeloListaCompras(modeloListaCompra.getIdModeloListaCompras());
								modeloProdutoDao.salvar(modeloProduto);
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("******************* Falhou ao sincronizar o produto do modelo: "+e.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("******************* Falhou ao sincronizar o modelo: "+e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar modelo de lista de compras e produtos: "+e.getMessage());
		}
	}

}
