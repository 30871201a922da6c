/*
 * Serves the place screens: the paged search list, a single place, visits, ratings, followers,
 * photos, followed places, tabs and orders. Each public method starts a background thread, usually
 * checks the connection, sends one request through ServicoWeb, turns the JSON reply into beans
 * with HttpUtils, and hands the result to the fragment in runOnUiThread or in concluir. Places
 * read from the server are also saved locally by lerEstabelecimento, which lets
 * listEstabelecimento answer offline from that table. The order calls share enviarPedido, and the
 * details screen opens the followers and photos screens through abrir.
 */
package br.com.solrerio.solrerio.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Categoria;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.EstabelecimentoComanda;
import br.com.solrerio.solrerio.beans.Foto;
import br.com.solrerio.solrerio.beans.Notas;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.PedidoSaldo;
import br.com.solrerio.solrerio.beans.Pergunta;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.ProdutoComanda;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.beans.UsuarioSeguindo;
import br.com.solrerio.solrerio.beans.Visita;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.dao.UsuarioSeguindoDao;
import br.com.solrerio.solrerio.dao.VisitaDao;
import br.com.solrerio.solrerio.fragments.AvaliacaoFragment;
import br.com.solrerio.solrerio.fragments.ComandasListaFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentoDetalhesFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentoFotosFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentoSeguidoresFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentosFavoritosFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentosListaFragment;
import br.com.solrerio.solrerio.fragments.PedidosFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.TopLoaderUtils;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaEstabelecimentosSeguidos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Places: the paged list, one place, visits, rating (questions, grade, answers, results), photos,
 * followers and the followed places.
 */
public class ControllerEstabelecimentos {

    public void menuPrincipalListEstabelecimento(final EstabelecimentosListaFragment ft, final String busca, final String cidade, final String estado, final int pag, final Categoria categoria, final int idUsuario) {
        // The activity is read once on the calling thread, and the worker uses that reference.
        final Activity activity = ft.getActivity();
        // The first page is asked for while the fragment builds its view: the loader shows once
        // that view is in place.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This method only shows the loader; nothing here hides it again.
                TopLoaderUtils.showHide(ft.getView(), true, "Carregando estabelecimentos...");
            }
        });
        // The list is created outside the Consulta, so the same object is passed to it and filled
        // by executar. visitas is filled in step, one Visita per place, so index i of both lists
        // refers to the same place.
        final List<Estabelecimento> lista = new ArrayList<>();
        final List<Visita> visitas = new ArrayList<>();
        new Thread(new ServicoWeb.Consulta<List<Estabelecimento>>(activity, lista) {
            @Override
            List<Estabelecimento> executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetEstabelecimentos.php");
                // Null filters are sent as empty strings and a null category as id 0, so every
                // parameter is always present.
                httpConnection.addParam("busca", busca != null ? busca : "");
                httpConnection.addParam("cidade", cidade != null ? cidade : "");
                httpConnection.addParam("estado", estado != null ? estado : "");
                httpConnection.addParam("pag", pag);
                httpConnection.addParam("id_categoria", categoria != null ? categoria.getIdCategoria() : 0);
                httpConnection.addParam("id_usuario", idUsuario);

                JSONArray ja = ServicoWeb.enviar(httpConnection);
                EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(activity);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // The place and its visit counts are read from the same JSON object.
                    lista.add(lerEstabelecimento(jo, estabelecimentoDao));
                    visitas.add(HttpUtils.getObjectFromJson(Visita.class, jo));
                }
                return lista;
            }

            @Override
            void concluir(List<Estabelecimento> resultado) {
                // visitas comes from the enclosing scope, not from the result of executar.
                ft.setList(resultado, visitas);
            }
        }).start();
    }

    public void estabelecimentoUpdateVisita(final int idEstabelecimento, final Activity activity, final int idUsuario) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServicoWeb.verificarConexao(activity);

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wUpdateVisita.php");
                    httpConnection.addParam("id_estabelecimento", idEstabelecimento);
                    httpConnection.addParam("id_usuario", idUsuario);

                    JSONArray ja = ServicoWeb.enviar(httpConnection);

                    // Only the first object of the reply is read as the visit data.
                    Visita visita = HttpUtils.getObjectFromJson(Visita.class, ja.getJSONObject(0));
                    // The place id, the current date and whether the visit is the user's are set
                    // here, not read from the reply. An idUsuario of 0 or less makes visitasMinha
                    // false.
                    visita.setIdEstabelecimento(idEstabelecimento);
                    visita.setData(new Data());
                    visita.setVisitasMinha(idUsuario > 0);
                    new VisitaDao(activity).salvar(visita);
                } catch (Exception e) {
                    // Failures are only printed, because no screen is waiting for this update.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void listNotasEstabelecimento(final Estabelecimento estabelecimento, final EstabelecimentoDetalhesFragment ft) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetNotasEstabelecimento.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());

                final ArrayList<Notas> lista = new ArrayList<>(HttpUtils.getListFromJson(Notas.class, ServicoWeb.enviar(httpConnection)));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.setNotas(lista);
                    }
                });
            }
        }).start();
    }

    public void listarSergidores(final Estabelecimento estabelecimento, final EstabelecimentoDetalhesFragment detalhes, final EstabelecimentoSeguidoresFragment seguidores, final int pag) {
        // detalhes decides the mode: when it is non-null, the followers screen is opened from the
        // details; otherwise seguidores must be non-null and receives the page.
        final Activity activity = (detalhes != null) ? detalhes.getActivity() : seguidores.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetSeguidoresEstabelecimento.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                httpConnection.addParam("pag", pag);

                // The reply is one object with the total under seguidores (0 through optInt when
                // absent) and the page's users under lista.
                JSONObject jo = ServicoWeb.enviar(httpConnection).getJSONObject(0);
                final int total = jo.optInt("seguidores");
                final ArrayList<UsuarioDados> lista = new ArrayList<>(HttpUtils.getListFromJson(UsuarioDados.class, jo.getJSONArray("lista")));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (detalhes != null) {
                            // The Bundle carries the place, the first page and the total for the
                            // new screen.
                            Bundle b = new Bundle();
                            b.putSerializable("00000002", estabelecimento);
                            b.putSerializable("lista", lista);
                            b.putInt("seguidores", total);
                            abrir(detalhes, new EstabelecimentoSeguidoresFragment(), b);
                        } else {
                            seguidores.atualizaLista(lista, total);
                        }
                    }
                });
            }
        }).start();
    }

    public void listarFotos(final Estabelecimento estabelecimento, final EstabelecimentoDetalhesFragment detalhes, final EstabelecimentoFotosFragment fotos, final int pag) {
        // As with followers, detalhes decides whether the photos screen is opened or the open one
        // receives the page.
        final Activity activity = (detalhes != null) ? detalhes.getActivity() : fotos.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetFotosEstabelecimento.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                httpConnection.addParam("pag", pag);

                final ArrayList<Foto> lista = new ArrayList<>(HttpUtils.getListFromJson(Foto.class, ServicoWeb.enviar(httpConnection)));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (detalhes != null) {
                            Bundle b = new Bundle();
                            b.putSerializable("00000002", estabelecimento);
                            b.putSerializable("lista", lista);
                            abrir(detalhes, new EstabelecimentoFotosFragment(), b);
                        } else {
                            fotos.atualizaLista(lista);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs the followed-places sync and then hands the fresh local list to the screen, so the list
     * read before the sync is replaced.
     */
    public void atualizaEstabelecimentosSeguidos(final Usuario usuario, final EstabelecimentosFavoritosFragment ft) {
        final Activity activity = ft.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServicoWeb.verificarConexao(activity);

                    SincronizacaoAutomaticaEstabelecimentosSeguidos sincSeguidos = new SincronizacaoAutomaticaEstabelecimentosSeguidos(activity, usuario);
                    sincSeguidos.run();

                    // The list is reloaded only when the sync reports that it finished; otherwise
                    // the screen keeps what it already shows.
                    if (sincSeguidos.isConcluido()) {
                        // listEstabelecimentosSeguidos starts its own thread, so this worker ends
                        // without waiting for it.
                        listEstabelecimentosSeguidos(usuario, ft);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void listEstabelecimentosSeguidos(final Usuario usuario, final EstabelecimentosFavoritosFragment ft) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Consulta<List<UsuarioSeguindo>>(activity, new ArrayList<UsuarioSeguindo>()) {
            @Override
            List<UsuarioSeguindo> executar() throws Exception {
                UsuarioSeguindoDao usuarioSeguindoDao = new UsuarioSeguindoDao(activity);
                // Reads only the local table, so this method makes no connection check.
                return usuarioSeguindoDao.listar(new String[]{"id_usuario"}, new String[]{"="}, new String[]{String.valueOf(usuario.getIdUsuario())});
            }

            @Override
            void concluir(List<UsuarioSeguindo> lista) {
                ft.setList(lista);
            }
        }).start();
    }

    public void listEstabelecimento(final int idEstabelecimento, final EstabelecimentosFavoritosFragment favoritos, final ComandasListaFragment comandas) {
        // favoritos takes precedence: comandas is used, for the activity and for the reply, only
        // when favoritos is null.
        final Activity activity = (favoritos != null) ? favoritos.getActivity() : comandas.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                final List<Estabelecimento> lista = new ArrayList<>();
                EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(activity);
                DetectaConexao d = new DetectaConexao(activity);
                // Online, the server's copy is read and also saved locally through
                // lerEstabelecimento; offline, the copy saved earlier is used.
                if (d.existeConexao()) {
                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetEstabelecimento.php");
                    httpConnection.addParam("id_estabelecimento", idEstabelecimento);

                    JSONArray ja = ServicoWeb.enviar(httpConnection);
                    for (int i = 0; i < ja.length(); i++) {
                        lista.add(lerEstabelecimento(ja.getJSONObject(i), estabelecimentoDao));
                    }
                } else {
                    Estabelecimento estabelecimento = estabelecimentoDao.get(idEstabelecimento);
                    // A stored place whose id is not above 0 counts as not found and is left out.
                    if (estabelecimento.getIdEstabelecimento() > 0) lista.add(estabelecimento);
                }

                if (lista.size() == 0) {
                    // Reached both when the online reply is empty and when the offline row is
                    // missing. The throw comes before runOnUiThread, so no fragment is called.
                    throw new Exception("Estabelecimento não encontrado.");
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (favoritos != null) {
                            favoritos.setEstabelecimento(lista);
                        } else {
                            comandas.setEstabelecimento(lista);
                        }
                    }
                });
            }
        }).start();
    }

    public void listEstabelecimentosComandas(final ComandasListaFragment ft, final int idUsuario) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetEstabelecimentosComandas.php");
                httpConnection.addParam("id_usuario", idUsuario);

                final List<EstabelecimentoComanda> lista = HttpUtils.getListFromJson(EstabelecimentoComanda.class, ServicoWeb.enviar(httpConnection));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply calls setListEmpty instead of passing an empty list.
                        if (lista.size() > 0) {
                            ft.setList(lista);
                        } else {
                            ft.setListEmpty();
                        }
                    }
                });
            }
        }).start();
    }

    public void listPerguntasEstabelecimento(final Estabelecimento estabelecimento, final AvaliacaoFragment ft, final int idUsuario) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Consulta<List<Pergunta>>(activity, new ArrayList<Pergunta>()) {
            @Override
            List<Pergunta> executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetPerguntasEstabelecimento.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                httpConnection.addParam("id_usuario", idUsuario);

                return HttpUtils.getListFromJson(Pergunta.class, ServicoWeb.enviar(httpConnection));
            }

            @Override
            void concluir(List<Pergunta> lista) {
                ft.setList(lista);
            }
        }).start();
    }

    public void gravaNotaEstabelecimento(final AvaliacaoFragment ft, final Estabelecimento estabelecimento, final float nota) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGravaNotaEstabelecimento.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                // A logged-in user is required; getIdUsuarioLogado throws before anything is sent
                // when there is none.
                httpConnection.addParam("id_usuario", getIdUsuarioLogado(activity));
                // The grade is sent as its float text, so 4.5f goes as "4.5".
                httpConnection.addParam("nota", String.valueOf(nota));

                ServicoWeb.enviar(httpConnection);
                MessageUtil.showToast("Nota enviada com sucesso!", activity);
            }
        }).start();
    }

    public void gravaRespostasEstabelecimento(final Estabelecimento estabelecimento, final AvaliacaoFragment ft, final String idPerguntas, final String respostas) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGravaRespostasEstabelecimento.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                httpConnection.addParam("id_usuario", getIdUsuarioLogado(activity));
                // Both strings are sent as given; this method does not check that they match in
                // count.
                httpConnection.addParam("id_perguntas", idPerguntas);
                httpConnection.addParam("respostas", respostas);

                ServicoWeb.enviar(httpConnection);
                MessageUtil.showToast("Respostas enviadas com sucesso!", activity);
            }
        }).start();
    }

    /**
     * The user's delivery addresses and his orders at this place, for the order flow of the social
     * bar; each order gets its totals, which arrive in the same object.
     */
    public void listarEnderecosPedidos(final IReceberListaProdutos ft, final Estabelecimento estabelecimento, final int idUsuario) {
        // The receiver must also be a Fragment, or this cast throws on the calling thread.
        final Activity activity = ((Fragment) ft).getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetEnderecosPedidos.php");
                httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                httpConnection.addParam("id_usuario", idUsuario);

                JSONArray ja = ServicoWeb.enviar(httpConnection);
                // The reply is an array of two arrays: index 0 holds the addresses and index 1 the
                // orders.
                final ArrayList<Endereco> enderecos = new ArrayList<>(HttpUtils.getListFromJson(Endereco.class, ja.getJSONArray(0)));
                final ArrayList<Pedido> pedidos = new ArrayList<>();
                for (int i = 0; i < ja.getJSONArray(1).length(); i++) {
                    JSONObject jo = ja.getJSONArray(1).getJSONObject(i);
                    Pedido pedido = HttpUtils.getObjectFromJson(Pedido.class, jo);
                    // The totals are read from the same JSON object as the order and attached to
                    // it.
                    pedido.setSaldo(HttpUtils.getObjectFromJson(PedidoSaldo.class, jo));
                    pedidos.add(pedido);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.setLista(enderecos, pedidos);
                    }
                });
            }
        }).start();
    }

    public void listarItensPedido(final PedidosFragment ft, final Pedido pedido) {
        // No extra parameter is added; enviarPedido adds the order's ids.
        enviarPedido(ft, new HttpConnection("https://webserv.app.example/wGetItensPedido.php"), pedido);
    }

    /**
     * Adds one unit of the product; the server creates the order on its first item.
     */
    public void adicionarProdutoPedido(final PedidosFragment ft, final Pedido pedido, final Produto produto) {
        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wAdicionarProdutoPedido.php");
        httpConnection.addParam("id_produto", produto.getIdProduto());
        // Each call adds one unit, so a quantity of 3 takes three calls.
        httpConnection.addParam("quantidade", 1);
        enviarPedido(ft, httpConnection, pedido);
    }

    public void excluirItemPedido(final PedidosFragment ft, final Pedido pedido, final int idLancamento) {
        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wExcluirItemPedido.php");
        httpConnection.addParam("id_lancamento", idLancamento);
        enviarPedido(ft, httpConnection, pedido);
    }

    /**
     * Each order call answers [[items], {order with its totals}], which goes to ft.setPedido.
     */
    private void enviarPedido(final PedidosFragment ft, final HttpConnection httpConnection, final Pedido pedido) {
        final Activity activity = ft.getActivity();
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                ServicoWeb.verificarConexao(activity);

                // The four ids are added on the worker after the caller's own parameters, so every
                // order call sends them.
                httpConnection.addParam("id_pedido", pedido.getIdpedido());
                httpConnection.addParam("id_estabelecimento", pedido.getIdestabelecimento());
                httpConnection.addParam("id_usuario", pedido.getIdusuario());
                httpConnection.addParam("id_endereco", pedido.getIdendereco());

                JSONArray ja = ServicoWeb.enviar(httpConnection);
                final List<ProdutoComanda> itens = HttpUtils.getListFromJson(ProdutoComanda.class, ja.getJSONArray(0));
                // Here index 1 is an object, unlike listarEnderecosPedidos, where it is an array.
                // The order and its totals both come from that one object.
                final Pedido atual = HttpUtils.getObjectFromJson(Pedido.class, ja.getJSONObject(1));
                atual.setSaldo(HttpUtils.getObjectFromJson(PedidoSaldo.class, ja.getJSONObject(1)));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.setPedido(atual, itens);
                    }
                });
            }
        }).start();
    }

    /**
     * A place of a reply, saved locally, with its promotion when it has one.
     */
    private Estabelecimento lerEstabelecimento(JSONObject jo, EstabelecimentoDao estabelecimentoDao) throws Exception {
        Estabelecimento estabelecimento = HttpUtils.getObjectFromJson(Estabelecimento.class, jo);
        // The local save happens before the promotion is attached. The promotion is read only when
        // id_promocao is above 0, and optInt gives 0 when that field is absent.
        estabelecimentoDao.salvar(estabelecimento);
        if (jo.optInt("id_promocao") > 0) {
            estabelecimento.setPromocao(HttpUtils.getObjectFromJson(Promocao.class, jo));
        }
        return estabelecimento;
    }

    private int getIdUsuarioLogado(Activity activity) throws Exception {
        UsuarioLogado usuarioLogado = new UsuarioLogadoDao(activity).get();
        // A missing row and an id of 0 or less both count as not logged in.
        if (usuarioLogado == null || usuarioLogado.getIdUsuario() <= 0) {
            throw new Exception("É necessário estar logado para executar essa ação.");
        }
        return usuarioLogado.getIdUsuario();
    }

    private void abrir(Fragment origem, Fragment destino, Bundle argumentos) {
        // The arguments are set on the new fragment before it is added.
        destino.setArguments(argumentos);
        FragmentTransaction ft = origem.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flMainFrame, destino);
        // Added to the back stack, so Back returns to the screen that was replaced.
        ft.addToBackStack("menuPrincial");
        ft.commit();
    }
}
