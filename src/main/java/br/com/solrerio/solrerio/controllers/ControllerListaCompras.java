package br.com.solrerio.solrerio.controllers;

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
import br.com.solrerio.solrerio.library.DetectaConexao;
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

    public void getListaCompras(final Usuario usuario, final LinearLayout painel, final ListaComprasFragment ft) {
        painel.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ListaCompra> listas = new ArrayList<>();
                try {
                    DetectaConexao d = new DetectaConexao(ft.getActivity());
                    if (!d.existeConexao()) {
                        throw new Exception("Conecte-se à internet para obter as atualizações.");
                    }

                    HttpConnection httpConnection = new HttpConnection("http://webserv.sincronia.example/wGetListaCompras.php");
                    httpConnection.addParam("id_usuario", usuario.getIdUsuario());

                    String json = httpConnection.sendPostRequest();
                    System.out.println(json);

                    JSONArray ja = new JSONArray(json);
                    if (ja.length() > 0) {
                        ListaCompraDao listaCompraDao = new ListaCompraDao(ft.getActivity());
                        ListaCompraProdutoDao listaCompraProdutoDao = new ListaCompraProdutoDao(ft.getActivity());
                        JSONArray jaListas = ja.getJSONArray(0);
                        for (int i = 0; i < jaListas.length(); i++) {
                            JSONObject jo = jaListas.getJSONObject(i);
                            ListaCompra listaCompra = HttpUtils.getObjectFromJson(ListaCompra.class, jo.getJSONArray("listaCompra").getJSONObject(0));
                            List<ListaCompraProduto> produtos = HttpUtils.getListFromJson(ListaCompraProduto.class, jo.getJSONArray("produtos").getJSONArray(0));
                            listaCompraDao.salvar(listaCompra);
                            listaCompraProdutoDao.excluirProdutosDaLista(listaCompra.getIdListaCompras());
                            for (ListaCompraProduto produto : produtos) {
                                produto.setIdListaCompras(listaCompra.getIdListaCompras());
                                listaCompraProdutoDao.salvar(produto);
                            }
                            listas.add(listaCompra);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), ft.getActivity());
                }

                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        painel.setVisibility(View.GONE);
                        ft.setAdapter(listas);
                    }
                });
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
                    DetectaConexao d = new DetectaConexao(ft.getActivity());
                    if (!d.existeConexao()) {
                        throw new Exception("Conecte-se à internet para excluir a lista de compras.");
                    }

                    HttpConnection httpConnection = new HttpConnection("http://webserv.app.example/wExcluirListaCompras.php");
                    httpConnection.addParam("id_lista_compras", lista.getIdListaCompras());
                    httpConnection.addParam("id_usuario", lista.getIdUsuario());

                    String json = httpConnection.sendPostRequest();
                    System.out.println(json);

                    JSONObject jo = new JSONArray(json).getJSONObject(0);
                    if (jo.has("erro")) {
                        throw new Exception(jo.getString("erro"));
                    }

                    new ListaCompraProdutoDao(ft.getActivity()).excluirProdutosDaLista(lista.getIdListaCompras());
                    new ListaCompraDao(ft.getActivity()).excluir(lista.getIdListaCompras());
                    sucesso = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    mensagem = e.getMessage();
                }

                final boolean retorno = sucesso;
                final String mensagemRetorno = mensagem;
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DetectaConexao d = new DetectaConexao(ft.getActivity());
                    if (!d.existeConexao()) {
                        throw new Exception("Conecte-se à internet para salvar a lista de compras.");
                    }

                    JSONArray jaProdutos = new JSONArray();
                    if (produtos != null) {
                        for (ListaCompraProduto produto : produtos) {
                            JSONObject jo = new JSONObject();
                            jo.put("produto", produto.getProduto());
                            jo.put("quantidade", produto.getQuantidade());
                            jaProdutos.put(jo);
                        }
                    }

                    HttpConnection httpConnection = new HttpConnection("http://webserv.app.example/wSalvarListaCompras.php");
                    httpConnection.addParam("id_lista_compras", lista.getIdListaCompras());
                    httpConnection.addParam("id_usuario", lista.getIdUsuario());
                    httpConnection.addParam("id_modelo_lista_compras", lista.getIdModeloListaCompras());
                    httpConnection.addParam("lista_compras", lista.getListaCompras());
                    httpConnection.addParam("produtos", jaProdutos.toString());

                    String json = httpConnection.sendPostRequest();
                    System.out.println(json);

                    JSONObject jo = new JSONArray(json).getJSONObject(0);
                    if (jo.has("erro")) {
                        throw new Exception(jo.getString("erro"));
                    }

                    lista.setIdListaCompras(jo.getInt("id_lista_compras"));
                    List<ListaCompraProduto> salvos = HttpUtils.getListFromJson(ListaCompraProduto.class, jo.getJSONArray("produtos"));

                    ListaCompraDao listaCompraDao = new ListaCompraDao(ft.getActivity());
                    ListaCompraProdutoDao listaCompraProdutoDao = new ListaCompraProdutoDao(ft.getActivity());
                    listaCompraDao.salvar(lista);
                    listaCompraProdutoDao.excluirProdutosDaLista(lista.getIdListaCompras());
                    for (ListaCompraProduto produto : salvos) {
                        produto.setIdListaCompras(lista.getIdListaCompras());
                        listaCompraProdutoDao.salvar(produto);
                    }

                    MessageUtil.showToast("Lista de compras salva com sucesso!", ft.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), ft.getActivity());
                }

                // The screen has no error callback: its progress dialog closes and it leaves in
                // both cases.
                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ft.retornoSalvar();
                    }
                });
            }
        }).start();
    }
}
