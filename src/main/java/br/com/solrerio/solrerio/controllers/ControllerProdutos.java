/*
 * Product data and social actions are fetched from, or posted to, a web service, and each result
 * is passed to a screen through a ServicoWeb.Consulta or ServicoWeb.Tarefa running on a new
 * thread. listarProdutos groups its search results by establishment. listarProdutosEstabelecimento
 * reads from the server and caches the products when a connection exists, and falls back to the
 * local ProdutoDao when none does. Likes and shares build their request on the calling thread and
 * pass it to the private enviar, which posts it, shows a toast and reloads the shared-products
 * feed when the caller is that screen. listarAmigos supplies the friends a product can be shared
 * with.
 */
package br.com.solrerio.solrerio.controllers;

import android.app.Activity;
import android.support.v4.app.Fragment;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.ProdutosCompartilhados;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.dao.ProdutoDao;
import br.com.solrerio.solrerio.fragments.BuscaProdutosFragment;
import br.com.solrerio.solrerio.fragments.ProdutosCompratilhamentoFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product search, the products of one establishment and the shared-products feed (likes and shares).
 */
public class ControllerProdutos {

    public void listarProdutos(final BuscaProdutosFragment ft, final String busca, final String cidade, final String estado, final int pag, final int idUsuario) {
        final List<Map<String, Object>> lista = new ArrayList<>();
        new Thread(new ServicoWeb.Consulta<List<Map<String, Object>>>(ft.getActivity(), lista) {
            @Override
            List<Map<String, Object>> executar() throws Exception {
                ServicoWeb.verificarConexao(ft.getActivity(), "Conecte-se à internet para buscar os produtos.");

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wBuscaProdutos.php");
                // Null filters are sent as empty strings, so the parameter is always present in
                // the request.
                httpConnection.addParam("busca", busca != null ? busca : "");
                httpConnection.addParam("cidade", cidade != null ? cidade : "");
                httpConnection.addParam("estado", estado != null ? estado : "");
                httpConnection.addParam("pag", pag);
                httpConnection.addParam("id_usuario", idUsuario);

                // Each element is an object with an "estabelecimento" object and a "produtos"
                // array; these become the map keys "estabelecimento" and "produtos" that the
                // screen reads.
                JSONArray ja = ServicoWeb.enviar(httpConnection);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    Map<String, Object> item = new HashMap<>();
                    item.put("estabelecimento", HttpUtils.getObjectFromJson(Estabelecimento.class, jo.getJSONObject("estabelecimento")));
                    // The parsed list is copied into an ArrayList, so each map holds a list of
                    // that type.
                    item.put("produtos", new ArrayList<Produto>(HttpUtils.getListFromJson(Produto.class, jo.getJSONArray("produtos"))));
                    lista.add(item);
                }
                return lista;
            }

            @Override
            void concluir(List<Map<String, Object>> resultado) {
                ft.setLista(resultado);
            }
        }).start();
    }

    public void listarProdutosEstabelecimento(final IReceberListaProdutos ft, final Estabelecimento estabelecimento, final int idUsuario) {
        // The receiver must also be a Fragment; the cast fails for any other implementation of
        // IReceberListaProdutos.
        final Activity activity = ((Fragment) ft).getActivity();
        final List<Produto> lista = new ArrayList<>();
        new Thread(new ServicoWeb.Consulta<List<Produto>>(activity, lista) {
            @Override
            List<Produto> executar() throws Exception {
                // A null establishment returns the empty list without touching the network or the
                // database.
                if (estabelecimento != null) {
                    ProdutoDao produtoDao = new ProdutoDao(activity);
                    DetectaConexao d = new DetectaConexao(activity);
                    // When online, the server's products are returned and each one is saved to the
                    // local table, so the offline branch can later list them.
                    if (d.existeConexao()) {
                        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetProdutosEstabelecimento.php");
                        httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                        httpConnection.addParam("id_usuario", idUsuario);

                        lista.addAll(HttpUtils.getListFromJson(Produto.class, ServicoWeb.enviar(httpConnection)));
                        for (Produto produto : lista) {
                            produtoDao.salvar(produto);
                        }
                    } else {
                        // The DAO filter is given as parallel arrays of column, operator and
                        // value, here id_estabelecimento = the establishment's id.
                        lista.addAll(produtoDao.listar(new String[]{"id_estabelecimento"}, new String[]{"="}, new String[]{String.valueOf(estabelecimento.getIdEstabelecimento())}));
                    }
                }
                return lista;
            }

            @Override
            void concluir(List<Produto> resultado) {
                ft.setListaProdutos(resultado);
            }
        }).start();
    }

    public void listarProdutosCompartilhados(final ProdutosCompratilhamentoFragment ft, final int idUsuario) {
        // Tarefa returns no value, so the list is handed to the screen from inside executar
        // through runOnUiThread.
        new Thread(new ServicoWeb.Tarefa(ft.getActivity()) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(ft.getActivity(), "Conecte-se à internet para ver os produtos compartilhados.");

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetProdutosCompartilhados.php");
                httpConnection.addParam("id_usuario", idUsuario);

                final List<ProdutosCompartilhados> lista = HttpUtils.getListFromJson(ProdutosCompartilhados.class, ServicoWeb.enviar(httpConnection));

                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.setLista(lista);
                    }
                });
            }
        }).start();
    }

    public void listarAmigos(final ProdutosCompratilhamentoFragment ft, final int idUsuario, final ProdutosCompartilhados p) {
        new Thread(new ServicoWeb.Tarefa(ft.getActivity()) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(ft.getActivity());

                // The raw answer is parsed here instead of going through ServicoWeb.enviar, so
                // error entries can be skipped one by one.
                HttpConnection httpConnection = new HttpConnection("https://webserv.sample-host.example/wGetAmigos.php");
                httpConnection.addParam("id_usuario", idUsuario);

                String json = httpConnection.sendPostRequest();
                System.out.println(json);

                JSONArray ja = new JSONArray(json);
                final ArrayList<UsuarioDados> amigos = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    // Entries carrying an "erro" key are skipped; an answer made only of such an
                    // entry leaves no friends, and the exception below ends executar before the
                    // screen is touched.
                    if (!ja.getJSONObject(i).has("erro")) {
                        amigos.add(HttpUtils.getObjectFromJson(UsuarioDados.class, ja.getJSONObject(i)));
                    }
                }
                if (amigos.size() == 0) {
                    throw new Exception("Você ainda não tem amigos para compartilhar.");
                }

                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared product p is passed back with the friends, so the chosen
                        // friend can be paired with that product.
                        ft.setListaAmigos(amigos, p);
                    }
                });
            }
        }).start();
    }

    public void curtirProduto(final Fragment ft, final int idUsuario, final int idEstabelecimento, final int idProduto, final boolean curtir) {
        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wCurtirProduto.php");
        httpConnection.addParam("id_usuario", idUsuario);
        httpConnection.addParam("id_estabelecimento", idEstabelecimento);
        httpConnection.addParam("id_produto", idProduto);
        // The like flag is sent as 1 for liking and 0 for unliking, and the toast text follows the
        // same flag.
        httpConnection.addParam("curtir", curtir ? 1 : 0);
        enviar(httpConnection, ft, curtir ? "Você curtiu este produto." : "Você descurtiu este produto.");
    }

    public void compartilharProdutos(final Fragment ft, final int idEstabelecimento, final int idProduto, final int idUsuario, final ProdutosCompartilhados p) {
        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wCompartilharProduto.php");
        httpConnection.addParam("id_usuario", idUsuario);
        httpConnection.addParam("id_estabelecimento", idEstabelecimento);
        httpConnection.addParam("id_produto", idProduto);
        // With no feed item p, the origin user is sent as 0.
        httpConnection.addParam("id_origem_usuario", p != null ? p.getIdOrigemUsuario() : 0);
        enviar(httpConnection, ft, "Produto compartilhado com todos!");
    }

    /**
     * The origin user is passed on, as in compartilharProdutos, so a share of a share keeps its
     * first sharer.
     */
    public void compartilharProdutosAmigo(final Fragment ft, final int idEstabelecimento, final int idProduto, final int idUsuario, final int idAmigo, final int idOrigemUsuario) {
        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wCompartilharProdutoAmigo.php");
        httpConnection.addParam("id_usuario", idUsuario);
        httpConnection.addParam("id_estabelecimento", idEstabelecimento);
        httpConnection.addParam("id_produto", idProduto);
        httpConnection.addParam("id_amigo", idAmigo);
        httpConnection.addParam("id_origem_usuario", idOrigemUsuario);
        enviar(httpConnection, ft, "Produto compartilhado com seu amigo!");
    }

    /**
     * Sends a like/share request; the answer is shown as a toast and the feed is reloaded so its
     * counters and buttons follow the server.
     */
    private void enviar(final HttpConnection httpConnection, final Fragment ft, final String mensagemSucesso) {
        new Thread(new ServicoWeb.Tarefa(ft.getActivity()) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(ft.getActivity());
                // The toast and the reload below only happen if the post returns without throwing.
                ServicoWeb.enviar(httpConnection);

                MessageUtil.showToast(mensagemSucesso, ft.getActivity());

                // Only the shared-products feed reloads itself; any other fragment gets just the
                // toast.
                if (ft instanceof ProdutosCompratilhamentoFragment) {
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ProdutosCompratilhamentoFragment) ft).carregarProdutos();
                        }
                    });
                }
            }
        }).start();
    }
}
