/*
 * Runs the address requests of several screens, each on a background thread: listing, deleting and
 * saving the user's places, looking up a CEP, geocoding, and saving or deleting delivery
 * addresses. Calls to the app's web service go through the private enviar, which checks the
 * connection and returns the first object of the reply. Changes to the user's places are copied to
 * EnderecoDao only after the server answers, so the local table follows the server. Two screens
 * share one listing path through the RetornoEnderecos callback.
 */
package br.com.solrerio.solrerio.controllers;

import android.app.Activity;

import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.EnderecoDao;
import br.com.solrerio.solrerio.fragments.CadastroEnderecosFragment;
import br.com.solrerio.solrerio.fragments.CadastroMeuEnderecoFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentoDetalhesFragment;
import br.com.solrerio.solrerio.fragments.EstabelecimentosFavoritosFragment;
import br.com.solrerio.solrerio.fragments.MeusEnderecosFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaMeusEnderecos;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's places ("My Locals") on the server, kept in step with the local enderecos table.
 */
public class ControllerEnderecos {

    /**
     * Both overloads reach the same listar and differ only in which fragment method receives the
     * list.
     */
    public void listMeusEnderecos(final Usuario usuario, final MeusEnderecosFragment ft) {
        listar(usuario, ft.getActivity(), new RetornoEnderecos() {
            @Override
            public void setLista(List<Endereco> lista) {
                ft.setLista(lista);
            }
        });
    }

    public void listMeusEnderecos(final Usuario usuario, final EstabelecimentosFavoritosFragment ft) {
        listar(usuario, ft.getActivity(), new RetornoEnderecos() {
            @Override
            public void setLista(List<Endereco> lista) {
                ft.setListaEnderecos(lista);
            }
        });
    }

    /**
     * Lets listar hand the list to either fragment without knowing its type; setLista is always
     * called on the UI thread.
     */
    private interface RetornoEnderecos {
        void setLista(List<Endereco> lista);
    }

    /**
     * Online, the server's places replace the local rows (SincronizacaoAutomaticaMeusEnderecos, as at
     * login); then the local rows are shown.
     */
    private void listar(final Usuario usuario, final Activity activity, final RetornoEnderecos retorno) {
        new Thread(new ServicoWeb.Tarefa(activity) {
            @Override
            void executar() throws Exception {
                // Offline, the sync is skipped and the rows already stored are shown, so the list
                // still opens without a network.
                if (new DetectaConexao(activity).existeConexao()) {
                    // run() is called directly, so the sync finishes on this worker thread before
                    // the table is read.
                    new SincronizacaoAutomaticaMeusEnderecos(activity, usuario).run();
                }
                // Reads only the rows of this user; user 7, for example, gives the filter
                // id_usuario = 7.
                final List<Endereco> lista = new EnderecoDao(activity).listar(new String[]{"id_usuario"}, new String[]{"="}, new String[]{String.valueOf(usuario.getIdUsuario())});

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        retorno.setLista(lista);
                    }
                });
            }
        }).start();
    }

    public void excluirEndereco(final Endereco endereco, final MeusEnderecosFragment ft) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wExcluirEnderecoUsuario.php");
                    httpConnection.addParam("id_usuario_endereco", endereco.getIdUsuarioEndereco());
                    httpConnection.addParam("id_usuario", endereco.getIdUsuario());

                    enviar(httpConnection, ft.getActivity());
                    // The local row is deleted only after the server call returned without an
                    // exception, so a failed delete leaves both the server and the table
                    // unchanged.
                    new EnderecoDao(ft.getActivity()).excluir(endereco.getIdUsuarioEndereco());

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.removeEndereco(endereco);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), ft.getActivity());
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the place stays in the list and only the progress is
                            // hidden.
                            ft.setProgressInvisible();
                        }
                    });
                }
            }
        }).start();
    }

    public void salvarEndereco(final Usuario usuario, final Endereco endereco, final CadastroMeuEnderecoFragment ft) {
        new Thread(new ServicoWeb.Consulta<Boolean>(ft.getActivity(), false) {
            @Override
            Boolean executar() throws Exception {
                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wSalvarEnderecoUsuario.php");
                // The request sends the id the endereco holds now. The id stored afterwards is the
                // one the server returns in id_usuario_endereco.
                httpConnection.addParam("id_usuario_endereco", endereco.getIdUsuarioEndereco());
                httpConnection.addParam("id_usuario", usuario.getIdUsuario());
                httpConnection.addParam("local_endereco", endereco.getLocalEndereco());

                endereco.setIdUsuarioEndereco(enviar(httpConnection, ft.getActivity()).getInt("id_usuario_endereco"));
                // The user's id is set before the local save, so the row matches the id_usuario
                // filter that listar reads with.
                endereco.setIdUsuario(usuario.getIdUsuario());
                new EnderecoDao(ft.getActivity()).salvar(endereco);
                return true;
            }

            @Override
            void concluir(Boolean salvo) {
                // Progress is hidden whatever the outcome, and only a true result pops the form.
                ft.setProgress(false);
                // The form never leaves by itself: after a save the list is shown again.
                if (salvo) {
                    ft.getFragmentManager().popBackStack();
                }
            }
        }).start();
    }

    /**
     * Fills the delivery address form from the CEP; an unknown CEP comes back as the server's erro.
     */
    public void buscaEnderecoCep(final String cep, final CadastroEnderecosFragment ft) {
        new Thread(new ServicoWeb.Tarefa(ft.getActivity()) {
            @Override
            void executar() throws Exception {
                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wBuscaCep.php");
                httpConnection.addParam("cep", cep);

                final JSONObject jo = enviar(httpConnection, ft.getActivity());

                ft.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // optString gives "" for a missing field, so a partial reply fills the
                        // form with blanks instead of throwing.
                        ft.setEnderecoCep(jo.optString("bairro"), jo.optString("cidade"), jo.optString("endereco"), jo.optString("estado"));
                    }
                });
            }
        }).start();
    }

    /**
     * Geocodes street, number and city (already URL-encoded by the form) with the Google geocoder.
     */
    public void buscaLatitudeLongitude(final String endereco, final String numero, final String cidade, final CadastroEnderecosFragment ft) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The three parts go into the URL exactly as given, joined by an encoded comma
                    // and space (",%20").
                    HttpConnection httpConnection = new HttpConnection("https://maps.googleapis.com/maps/api/geocode/json?address=" + endereco + ",%20" + numero + ",%20" + cidade + "&sensor=false");
                    // Only the first geocoder result is used. An empty results array throws, the
                    // exception is only printed, and the form gets no coordinates.
                    JSONObject local = new JSONObject(httpConnection.sendGetRequest()).getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                    // The doubles are narrowed to float for setLatLong.
                    final float latitude = (float) local.getDouble("lat");
                    final float longitude = (float) local.getDouble("lng");

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.setLatLong(latitude, longitude);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Saves a delivery address; after a save the form closes.
     */
    public void salvarEnderecoPedido(final int idUsuario, final Endereco endereco, final CadastroEnderecosFragment ft) {
        new Thread(new ServicoWeb.Consulta<Boolean>(ft.getActivity(), false) {
            @Override
            Boolean executar() throws Exception {
                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wSalvarEnderecoPedido.php");
                httpConnection.addParam("id_usuario", idUsuario);
                httpConnection.addParam("cep", endereco.getCep());
                httpConnection.addParam("endereco", endereco.getEndereco());
                httpConnection.addParam("numero", endereco.getNumero());
                httpConnection.addParam("complemento", endereco.getComplemento());
                httpConnection.addParam("bairro", endereco.getBairro());
                httpConnection.addParam("cidade", endereco.getCidade());
                httpConnection.addParam("estado", endereco.getEstado());
                httpConnection.addParam("pais", endereco.getPais());
                httpConnection.addParam("latitude", endereco.getLatitude());
                httpConnection.addParam("longitude", endereco.getLongitude());

                // The reply's content is not read; reaching the next line means enviar did not
                // throw.
                enviar(httpConnection, ft.getActivity());
                MessageUtil.showToast("Endereço salvo.", ft.getActivity());
                return true;
            }

            @Override
            void concluir(Boolean salvo) {
                ft.setProgress(false);
                if (salvo) {
                    ft.getFragmentManager().popBackStack();
                }
            }
        }).start();
    }

    public void deletarEndereco(final int idEndereco, final int idUsuario, final EstabelecimentoDetalhesFragment ft) {
        new Thread(new ServicoWeb.Consulta<Boolean>(ft.getActivity(), false) {
            @Override
            Boolean executar() throws Exception {
                HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wExcluirEnderecoPedido.php");
                httpConnection.addParam("id_endereco", idEndereco);
                httpConnection.addParam("id_usuario", idUsuario);

                // Delivery addresses are not kept in a local table, so nothing is deleted locally;
                // the screen learns the outcome through setDeletarEndereco.
                enviar(httpConnection, ft.getActivity());
                return true;
            }

            @Override
            void concluir(Boolean excluido) {
                ft.setDeletarEndereco(excluido);
            }
        }).start();
    }

    /**
     * Sends the request and returns the first object of the reply; its "erro" is thrown.
     */
    private JSONObject enviar(HttpConnection httpConnection, Activity activity) throws Exception {
        // Used by every call to the app's service in this class. The geocoder call does not use
        // it, because its reply is an object and not an array.
        ServicoWeb.verificarConexao(activity);
        // The reply must be a non-empty array; getJSONObject(0) throws on an empty one.
        return ServicoWeb.enviar(httpConnection).getJSONObject(0);
    }
}
