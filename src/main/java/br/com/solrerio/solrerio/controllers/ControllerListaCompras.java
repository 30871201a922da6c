/*
 * Shopping lists are kept in step between a remote web service and the local tables, each public
 * method doing its work on a new background thread. getListaCompras reads the user's lists and
 * stores each one with its items before passing them to the list screen. salvarListaCompras sends
 * a list with its items as JSON and stores the list under the id the server returns.
 * deleteListaCompras removes the list on the server first and then its local rows. The private
 * salvarLocal is shared by fetch and save, and writes the list before replacing its items.
 */
package br.com.solrerio.solrerio.controllers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.ListaCompraDao;
import br.com.solrerio.solrerio.dao.ListaCompraProdutoDao;
import br.com.solrerio.solrerio.fragments.CadastroListaCompraFragment;
import br.com.solrerio.solrerio.fragments.ListaComprasFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's shopping lists on the server: fetch, save (the server gives the ids of the list and of
 * its items) and delete, keeping the local tables in step.
 */
public class ControllerListaCompras {

    /**
     * The panel is shown before the thread starts and hidden again in concluir; the list given to
     * Consulta is the same one that executar fills and returns.
     */
    public void getListaCompras(final Usuario usuario, final LinearLayout painel, final ListaComprasFragment ft) {
        painel.setVisibility(View.VISIBLE);
        final List<ListaCompra> listas = new ArrayList<>();
        new Thread(new ServicoWeb.Consulta<List<ListaCompra>>(ft.getActivity(), listas) {
            @Override
            List<ListaCompra> executar() throws Exception {
                ServicoWeb.verificarConexao(ft.getActivity());

                HttpConnection httpConnection = new HttpConnection("https://webserv.sincronia.example/wGetListaCompras.php");
                httpConnection.addParam("id_usuario", usuario.getIdUsuario());

                String json = httpConnection.sendPostRequest();
                System.out.println(json);

                // The answer is an outer array whose first element is itself an array of entries;
                // an empty outer array yields an empty result.
                JSONArray ja = new JSONArray(json);
                if (ja.length() > 0) {
                    JSONArray jaListas = ja.getJSONArray(0);
                    for (int i = 0; i < jaListas.length(); i++) {
                        JSONObject jo = jaListas.getJSONObject(i);
                        // Each entry holds "listaCompra" as an array whose first object is the
                        // list, and "produtos" as an array whose first element is the array of
                        // items.
                        ListaCompra listaCompra = HttpUtils.getObjectFromJson(ListaCompra.class, jo.getJSONArray("listaCompra").getJSONObject(0));
                        // The list is stored locally before it is added, so an exception while
                        // saving stops the loop before that list reaches the screen.
                        salvarLocal(listaCompra, HttpUtils.getListFromJson(ListaCompraProduto.class, jo.getJSONArray("produtos").getJSONArray(0)), ft.getActivity());
                        listas.add(listaCompra);
                    }
                }
                return listas;
            }

            @Override
            void concluir(List<ListaCompra> resultado) {
                painel.setVisibility(View.GONE);
                ft.setAdapter(resultado);
            }
        }).start();
    }

    public void deleteListaCompras(final ListaCompra lista, final ListaComprasFragment ft) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sucesso = false;
                String mensagem = null;
                try {
                    ServicoWeb.verificarConexao(ft.getActivity(), "Conecte-se à internet para excluir a lista de compras.");

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wExcluirListaCompras.php");
                    httpConnection.addParam("id_lista_compras", lista.getIdListaCompras());
                    httpConnection.addParam("id_usuario", lista.getIdUsuario());

                    // The server delete comes first; if it throws, the local rows are left
                    // untouched and the screen is told it failed.
                    ServicoWeb.enviar(httpConnection);

                    // Items are removed before the list row that owns them.
                    new ListaCompraProdutoDao(ft.getActivity()).excluirProdutosDaLista(lista.getIdListaCompras());
                    new ListaCompraDao(ft.getActivity()).excluir(lista.getIdListaCompras());
                    sucesso = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    mensagem = e.getMessage();
                }

                // The results are copied into final locals so that the UI Runnable can capture
                // them; mensagem stays null on success.
                final boolean retorno = sucesso;
                final String mensagemRetorno = mensagem;
                // The outcome is delivered on the UI thread, because fragment views may only be
                // touched there.
                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.setRetornoExcluido(retorno, mensagemRetorno);
                    }
                });
            }
        }).start();
    }

    public void salvarListaCompras(final ListaCompra lista, final List<ListaCompraProduto> produtos, final CadastroListaCompraFragment ft) {
        new Thread(new ServicoWeb.Consulta<Void>(ft.getActivity(), null) {
            @Override
            Void executar() throws Exception {
                ServicoWeb.verificarConexao(ft.getActivity(), "Conecte-se à internet para salvar a lista de compras.");

                // Only the product name and quantity are sent for each item; a null produtos is
                // sent as an empty JSON array.
                JSONArray jaProdutos = new JSONArray();
                if (produtos != null) {
                    for (ListaCompraProduto produto : produtos) {
                        JSONObject jo = new JSONObject();
                        jo.put("produto", produto.getProduto());
                        jo.put("quantidade", produto.getQuantidade());
                        jaProdutos.put(jo);
                    }
                }

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wSalvarListaCompras.php");
                httpConnection.addParam("id_lista_compras", lista.getIdListaCompras());
                httpConnection.addParam("id_usuario", lista.getIdUsuario());
                httpConnection.addParam("id_modelo_lista_compras", lista.getIdModeloListaCompras());
                httpConnection.addParam("lista_compras", lista.getListaCompras());
                httpConnection.addParam("produtos", jaProdutos.toString());

                // The first object of the answer carries the list's id and the items as the server
                // stored them.
                JSONObject jo = ServicoWeb.enviar(httpConnection).getJSONObject(0);

                // The id is set before salvarLocal so the list and every item are stored under the
                // server's id; for example, an answer with id_lista_compras 42 gives the list and
                // each saved item the id 42.
                lista.setIdListaCompras(jo.getInt("id_lista_compras"));
                salvarLocal(lista, HttpUtils.getListFromJson(ListaCompraProduto.class, jo.getJSONArray("produtos")), ft.getActivity());

                MessageUtil.showToast("Lista de compras salva com sucesso!", ft.getActivity());
                return null;
            }

            // The screen has no error callback: its progress dialog closes and it leaves in
            // both cases.
            @Override
            void concluir(Void resultado) {
                ft.retornoSalvar();
            }
        }).start();
    }

    /**
     * Saves the list locally and replaces its items by the given ones.
     */
    private void salvarLocal(ListaCompra lista, List<ListaCompraProduto> produtos, Activity activity) throws Exception {
        ListaCompraProdutoDao listaCompraProdutoDao = new ListaCompraProdutoDao(activity);
        new ListaCompraDao(activity).salvar(lista);
        listaCompraProdutoDao.excluirProdutosDaLista(lista.getIdListaCompras());
        for (ListaCompraProduto produto : produtos) {
            // Each item is linked to the list's id here, whatever id it arrived with.
            produto.setIdListaCompras(lista.getIdListaCompras());
            listaCompraProdutoDao.salvar(produto);
        }
    }
}
