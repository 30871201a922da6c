/*
 * Pulls the user's shopping lists with their products and writes them locally on a background
 * thread. The response is expected as an array whose element 0 is an array of list objects. Each
 * list object holds a listaCompra array, with the list in its element 0, and a produtos array,
 * with the products in its element 0. isConcluido reports whether the whole response was walked.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.ListaCompraDao;
import br.com.solrerio.solrerio.dao.ListaCompraProdutoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SincronizacaoAutomaticaListaCompras extends Thread {

	private Context context;
	private Usuario usuario;
	private boolean concluido = false;

	public SincronizacaoAutomaticaListaCompras(Context context, Usuario usuario) {
		this.context = context;
		this.usuario = usuario;
	}

	public boolean isConcluido() {
		return concluido;
	}

	@Override
	public void run() {
		try {
			System.out.println("+++++++++++++++ Sincronizando Lista Compras: ");
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetListaCompras.php");
			c.addParam("id_usuario", usuario.getIdUsuario());
			String json = c.sendPostRequest();
			System.out.println(json);
			JSONArray ja = new JSONArray(json);
			// An empty response skips all writes but still counts as concluded.
			if (ja.length()>0){
				ListaCompraDao listaCompraDao = new ListaCompraDao(context);
				ListaCompraProdutoDao listaCompraProdutoDao = new ListaCompraProdutoDao(context);
				JSONArray listas = ja.getJSONArray(0);
				for (int i=0;i<listas.length();i++){//Loop de listas de compras
					JSONObject lista = listas.getJSONObject(i);
					ListaCompra listaCompra = HttpUtils.getObjectFromJson(ListaCompra.class, lista.getJSONArray("listaCompra").getJSONObject(0));
					List<ListaCompraProduto> produtos = HttpUtils.getListFromJson(ListaCompraProduto.class, lista.getJSONArray("produtos").getJSONArray(0));
					try {
						listaCompraDao.salvar(listaCompra);
						// The list's stored products are removed after the list is saved, so the
						// server's product set replaces the local one rather than adding to it.
						listaCompraProdutoDao.excluirProdutosDaLista(listaCompra.getIdListaCompras());
						for (ListaCompraProduto listaCompraProduto : produtos) {//Loop de produtos da lista
							try {
								// Each product is tied to the id of its parent list before saving,
								// overwriting whatever list id the JSON gave it.
								listaCompraProduto.setIdListaCompras(listaCompra.getIdListaCompras());
								listaCompraProdutoDao.salvar(listaCompraProduto);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			concluido = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar lista de compras e produtos: "+e.getMessage());
		}
	}

}
