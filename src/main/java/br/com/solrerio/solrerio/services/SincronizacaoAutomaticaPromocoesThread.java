/*
 * Fetches promotions and their establishments for the user, stores both, and posts a notification
 * when any saved promotion passes PromocaoAvisadaDao.avisar. The response must hold at least two
 * arrays, with establishments at index 0 and promotions at index 1. Promotions are processed and
 * notified before establishments are saved. isConcluido reports whether the run reached its end.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;
import android.content.Intent;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.AbrirPromocaoActivity;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.dao.PromocaoAvisadaDao;
import br.com.solrerio.solrerio.dao.PromocaoDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.NotificationUtil;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaPromocoesThread extends Thread {

	private Context context;
	private Usuario usuario;
	private boolean concluido = false;

	public SincronizacaoAutomaticaPromocoesThread(Context context, Usuario usuario) {
		this.context = context;
		this.usuario = usuario;
	}

	public boolean isConcluido() {
		return concluido;
	}

	@Override
	public void run() {
		try {
			System.out.println("+++++++++++++++ Sincronizando Promoções: ");
			HttpConnection c = new HttpConnection("https://webserv.sincronia.example/wGetLocalizadorPromocoes.php");
			c.addParam("id_usuario", usuario.getIdUsuario());
			String json = c.sendPostRequest();
			System.out.println(json);
			JSONArray ja = new JSONArray(json);
			// A response with fewer than two elements, such as an empty array, stores nothing but
			// is still treated as concluded.
			if (ja.length()>=2){
				List<Promocao> promocoes = HttpUtils.getListFromJson(Promocao.class, ja.getJSONArray(1));
				List<Estabelecimento> estabelecimentos = HttpUtils.getListFromJson(Estabelecimento.class, ja.getJSONArray(0));
				PromocaoDao promocaoDao = new PromocaoDao(context);
				EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(context);
				PromocaoAvisadaDao promocaoAvisadaDao = new PromocaoAvisadaDao(context);
				int promocoesAvisadas = 0;
				for (Promocao promocao : promocoes) {
					try {
						promocaoDao.salvar(promocao);
						// Only promotions whose save succeeded reach avisar. A save error means
						// that promotion is not counted.
						if (promocaoAvisadaDao.avisar(promocao)){
							promocoesAvisadas++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// With two matching promotions the detail reads "Encontramos 2 promoções de seu
				// interesse.", and that same string is passed twice to NotificationUtil.create.
				// The intent opens AbrirPromocaoActivity with the abrir_promocao flag.
				if (promocoesAvisadas>0){//Se houver pelo menos uma promoção, ele avisa ao usuário
					Intent intent = new Intent(context, AbrirPromocaoActivity.class);
					intent.putExtra("abrir_promocao", "abrir_promocao");
					String detalhe = "Encontramos "+promocoesAvisadas+" promoções de seu interesse.";
					NotificationUtil.create(context, "Não perca essa chance!!!", detalhe, detalhe, R.drawable.ic_launcher, 1000001, intent, NotificationUtil.ACTIVITY);
				}
				for (Estabelecimento estabelecimento : estabelecimentos) {
					try {
						// Establishment save errors are dropped without logging and do not stop
						// concluido from being set.
						estabelecimentoDao.salvar(estabelecimento);
					} catch (Exception e) {
					}
				}
				concluido = true;
			} else {
				concluido = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------------------- Falhou ao sincronizar promoções automaticamente: "+e.getMessage());
		}
	}

}
