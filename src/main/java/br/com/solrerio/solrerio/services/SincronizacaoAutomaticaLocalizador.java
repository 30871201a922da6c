/*
 * Fetches establishments and products for one city and state from the web service and stores them.
 * It raises a notification when any stored product is one the user should hear about. The response
 * is an array whose element 0 holds establishments and element 1 holds products. Establishments
 * are saved before products, and ProdutoAvisadoDao.avisar decides for each product whether it
 * counts toward the notification.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;
import android.content.Intent;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.CidadeLocalizador;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.dao.ProdutoAvisadoDao;
import br.com.solrerio.solrerio.dao.ProdutoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaLocalizador extends Thread {
	
	private Context context;
	private int idUsuario;
	private CidadeLocalizador cidadeLocalizador;

	public SincronizacaoAutomaticaLocalizador(Context context, int idUsuario, CidadeLocalizador cidadeLocalizador) {
		this.context = context;
		this.idUsuario = idUsuario;
		this.cidadeLocalizador = cidadeLocalizador;
	}
	
	@Override
	public void run() {
		try {
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetLocalizador.php");
			c.addParam("id_usuario", idUsuario);
			c.addParam("cidade", cidadeLocalizador.getCidade());
			c.addParam("estado", cidadeLocalizador.getEstado());
			// The last update time is sent only when both the wrapper and its inner date exist;
			// otherwise no data parameter is added to the request.
			if (cidadeLocalizador.getDataUltimaAtualizacao()!=null && cidadeLocalizador.getDataUltimaAtualizacao().getDate()!=null){
				c.addParam("data", cidadeLocalizador.getDataUltimaAtualizacao().formatar("yyyy-MM-dd HH:mm:ss"));
			}
			String json = c.sendPostRequest();
			JSONArray ja = new JSONArray(json);
			EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(context);
			ProdutoDao produtoDao = new ProdutoDao(context);
			List<Estabelecimento> listaEstabelecimentos = HttpUtils.getListFromJson(Estabelecimento.class, ja.getJSONArray(0));
			List<Produto> listaProdutos = HttpUtils.getListFromJson(Produto.class, ja.getJSONArray(1));
			ProdutoAvisadoDao produtoAvisadoDao = new ProdutoAvisadoDao(context);
			for (Estabelecimento estabelecimento : listaEstabelecimentos) {
				try {
					estabelecimentoDao.salvar(estabelecimento);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Collects the ids of products that were saved and accepted by avisar. A product whose
			// save throws is never added.
			List<Integer> idsProdutos = new ArrayList<Integer>();
			for (Produto produto : listaProdutos) {
				try {
					produtoDao.salvar(produto);
					if (produtoAvisadoDao.avisar(produto)){
						idsProdutos.add(produto.getIdProduto());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With three matching products the text reads "Encontramos 3 produto(s) de seu
			// interesse!". The intent that opens Main carries the ids and the abrir_lista_produtos
			// flag.
			if (idsProdutos.size()>0){//Se houver algum produto de interesse, ele avisa ao usuário
				String notificacao = "Encontramos "+idsProdutos.size()+" produto(s) de seu interesse!";
				Intent it = new Intent(context, Main.class);
				// The cast holds because idsProdutos is created as an ArrayList above.
				it.putIntegerArrayListExtra("00000013", (ArrayList<Integer>)idsProdutos);
				it.putExtra("abrir_lista_produtos", "abrir_lista_produtos");
				NotificationUtil.create(context, "Encontramos para você", "Encontramos para você", notificacao, R.drawable.ic_launcher, 1000000, it, NotificationUtil.ACTIVITY);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar localizador automaticamente: "+e.getMessage());
		}
	}

}
