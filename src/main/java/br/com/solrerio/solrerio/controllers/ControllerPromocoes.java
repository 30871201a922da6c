/*
 * Loads promotions from the web services on a new background thread per call and hands the result
 * to a fragment on its UI thread. Both methods take the same path: check connectivity through
 * ServicoWeb, build a POST with HttpConnection, send it with ServicoWeb.enviar (which throws when
 * the reply carries "erro"), and parse the array into Promocao objects. They then post the list
 * and any error message to the activity's UI thread. The per-establishment method also uses a
 * static flag shared by all instances, so a new call is dropped while one of those requests is
 * pending.
 */
package br.com.solrerio.solrerio.controllers;

import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.fragments.EstabelecimentoDetalhesFragment;
import br.com.solrerio.solrerio.fragments.PromocoesFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ControllerPromocoes {

    // EstabelecimentoDetalhesFragment pede a lista a cada rolagem até o fim; ignora pedidos enquanto um está em andamento.
    private static boolean buscandoPromocoesEstabelecimento = false;

    /**
     * Busca uma página (a partir de 0) de promoções no servidor. Uma página vazia ou uma falha chega
     * ao fragment como null, o que encerra a paginação.
     */
    public void listaPromocoes(final PromocoesFragment ft, final String busca, final String cidade, final String estado, final int pag, final int idUsuario) {
        // The request runs on its own thread because HttpConnection blocks the calling thread
        // until the answer arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Promocao> lista = null;
                String mensagem = null;
                try {
                    // With no connection this throws the offline message before any request is
                    // made; the catch below keeps that text for the toast, and lista stays null.
                    ServicoWeb.verificarConexao(ft.getActivity());

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetPromocoes.php");
                    // Null filters become empty strings, so the server always receives all five
                    // parameters.
                    httpConnection.addParam("busca", busca != null ? busca : "");
                    httpConnection.addParam("cidade", cidade != null ? cidade : "");
                    httpConnection.addParam("estado", estado != null ? estado : "");
                    httpConnection.addParam("pag", pag);
                    httpConnection.addParam("id_usuario", idUsuario);

                    lista = HttpUtils.getListFromJson(Promocao.class, ServicoWeb.enviar(httpConnection));

                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is only stored here because toasts must be shown on the UI
                    // thread; the posted runnable shows it.
                    mensagem = e.getMessage();
                }

                // Copied into final locals so the anonymous UI runnable can capture them.
                final List<Promocao> resultado = lista;
                final String erro = mensagem;
                // A fragment detached during the request has no activity, so the result is dropped
                // rather than posted.
                if (ft.getActivity() == null) return;
                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment may detach between the post and the
                        // moment the runnable runs.
                        if (ft.getActivity() == null) return;
                        if (erro != null) MessageUtil.showToast(erro, ft.getActivity());
                        // Runs after the toast in both cases, so the fragment is updated whether
                        // the request succeeded or failed.
                        ft.setList(resultado);
                    }
                });
            }
        }).start();
    }

    /**
     * Busca todas as promoções em vigor de um estabelecimento. O fragment recebe sempre uma lista
     * (vazia em caso de falha).
     */
    public void listarTodasPromocoes(final EstabelecimentoDetalhesFragment ft, final int idEstabelecimento) {
        // The check and the set happen under the class lock, so two quick scroll events cannot
        // both see false and start two requests.
        synchronized (ControllerPromocoes.class) {
            if (buscandoPromocoesEstabelecimento) return;
            buscandoPromocoesEstabelecimento = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reassigned only when parsing succeeds, so an exception before that point leaves
                // this empty list in place.
                List<Promocao> lista = new ArrayList<Promocao>();
                String mensagem = null;
                try {
                    ServicoWeb.verificarConexao(ft.getActivity());

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetPromocoesEstabelecimento.php");
                    httpConnection.addParam("id_estabelecimento", idEstabelecimento);

                    lista = HttpUtils.getListFromJson(Promocao.class, ServicoWeb.enviar(httpConnection));

                } catch (Exception e) {
                    e.printStackTrace();
                    mensagem = e.getMessage();
                }

                final List<Promocao> resultado = lista;
                final String erro = mensagem;
                if (ft.getActivity() == null) {
                    // The flag must also be cleared on this early exit, or every later call would
                    // return at the check above.
                    buscandoPromocoesEstabelecimento = false;
                    return;
                }
                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the activity check, so a fragment that has since detached
                        // does not leave the guard set.
                        buscandoPromocoesEstabelecimento = false;
                        if (ft.getActivity() == null) return;
                        if (erro != null) MessageUtil.showToast(erro, ft.getActivity());
                        ft.setList(resultado);
                    }
                });
            }
        }).start();
    }
}
