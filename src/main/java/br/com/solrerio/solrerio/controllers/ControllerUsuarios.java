/*
 * Runs user account operations against a remote web service: login (online or from locally cached
 * data), a silent background login, logoff, registration, profile edits and password recovery.
 * Network work runs on a new Thread that posts form parameters through HttpConnection and parses
 * the reply as a JSON array. The first object of that array holds either an "erro" message or the
 * result data. Returned user data is stored locally through the DAO classes so that a later
 * offline login can find it. Results and errors go back to the calling fragment through
 * runOnUiThread, and each failure is turned into an exception whose message the fragment shows.
 */
package br.com.solrerio.solrerio.controllers;

import android.content.Context;
import android.util.Log;

import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.dao.UsuarioDadosDao;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.fragments.InformacoesPessoaisFragment;
import br.com.solrerio.solrerio.fragments.LoginFragment;
import br.com.solrerio.solrerio.fragments.RegistrarFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.TopLoaderUtils;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaAgendas;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaEstabelecimentosSeguidos;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaListaCompras;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaMeusEnderecos;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaPromocoesThread;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; every call builds its own DAOs, connectivity check and HTTP connection, so
 * calls do not share state through the controller.
 */
public class ControllerUsuarios {

    /**
     * With a connection, the work is handed to logarWeb and this method returns at once; the
     * fragment hears the result later from that worker thread. Without a connection, the user is
     * looked up in the local database by celular and senha. Every exception is caught here, so
     * callers never actually receive the declared Exception.
     */
    public void login(final String celular, final String senha, final String gcm, final LoginFragment ft) throws Exception{
        try {

            // The loader is shown before the online/offline branch so both paths display progress;
            // every failure path hides it again.
            TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), true, "Efetuando login...");

            DetectaConexao d = new DetectaConexao(ft.getActivity());
            if(d.existeConexao()) {
                logarWeb(celular, senha, gcm, ft);
                return;
            }

            UsuarioDao usuarioDao = new UsuarioDao(ft.getActivity());
            Usuario usuario = usuarioDao.get(celular, senha);
            // A missing row and a non-positive id are both treated as "not found", because only
            // users saved by an earlier online login or registration exist locally.
            if(usuario == null || usuario.getIdUsuario() <= 0){
                throw new Exception("Usuário não encontrado, conecte-se à internet para buscar online!");
            }

            UsuarioDadosDao usuarioDadosDao = new UsuarioDadosDao(ft.getActivity());
            UsuarioDados usuarioDados = usuarioDadosDao.get(usuario.getIdUsuario());

            // The offline path runs on the caller's thread, so the fragment is called directly
            // here rather than through runOnUiThread.
            ft.loginEfetuado(usuario, usuarioDados.getFotoPerfil());

        }catch (Exception e){
            e.printStackTrace();
            // setMensagemRetorno posts to the UI thread, so this catch block works whether login
            // ran on the UI thread or a worker.
            TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), false, null);
            setMensagemRetorno(e.getMessage(), ft);
        }
    }

    /**
     * Sends the logoff request and returns without waiting. With no connection nothing is sent and
     * nothing is queued for later. The server reply is only logged, and errors are only printed,
     * so the caller never learns whether logoff succeeded.
     */
    public void logoff(final int idUsuario, final Context ctx)throws Exception{
        try {
            DetectaConexao d = new DetectaConexao(ctx);
            if(d.existeConexao()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wLogOff.php");
                            httpConnection.addParam("id_usuario", idUsuario);
                            String json = httpConnection.sendPostRequest();
                            System.out.println(json);
                            JSONArray jArray = new JSONArray(json);
                            JSONObject jo = jArray.getJSONObject(0);
                            // Throwing here only sends the server's error text to the catch block
                            // below, where it is printed.
                            if (jo.has("erro")) {
                                throw new Exception(jo.getString("erro"));
                            }

                            if(jo.has("sucesso")){
                                if(jo.getBoolean("sucesso")){
                                    Log.e("run: ", "Logoff" );
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the credentials and GCM registration id, then maps the first reply object into both a
     * Usuario and a UsuarioDados. Both are saved locally before the fragment is told, so the
     * offline branch of login can later find this user.
     */
    public void logarWeb(final String celular, final String senha, final String gcm, LoginFragment ft) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wLogin.php");
                    httpConnection.addParam("celular", celular);
                    httpConnection.addParam("senha", senha);
                    httpConnection.addParam("gcm_regid", gcm);

                    String json = httpConnection.sendPostRequest();
                    System.out.println(json);

                    JSONArray jAr = new JSONArray(json);

                    JSONObject jo = jAr.getJSONObject(0);

                    // The server reports failure as an "erro" key instead of an HTTP error, so
                    // this check must come before any field mapping.
                    if(jo.has("erro")){
                        throw new Exception(jo.getString("erro"));
                    }

                    UsuarioDao usuarioDao = new UsuarioDao(ft.getActivity());

                    UsuarioDadosDao usuarioDadosDao = new UsuarioDadosDao(ft.getActivity());

                    // The same JSON object is mapped twice, once per bean type, so one reply fills
                    // both the account record and the profile record.
                    final Usuario usuario = HttpUtils.getObjectFromJson(Usuario.class, jAr.getJSONObject(0));
                    final UsuarioDados usuarioDados = HttpUtils.getObjectFromJson(UsuarioDados.class, jAr.getJSONObject(0));

                    usuarioDao.salvar(usuario);
                    usuarioDadosDao.salvar(usuarioDados);

                    // loginEfetuado touches views, so it is posted to the UI thread instead of
                    // being called from this worker.
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.loginEfetuado(usuario, usuarioDados.getFotoPerfil());
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    // The loader is hidden from this worker thread, while the message below is
                    // posted to the UI thread.
                    TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), false, null);
                    setMensagemRetorno(e.getMessage(), ft);
                }
            }
        }).start();
    }

    /**
     * Makes the same request as logarWeb and saves the result the same way, but needs only a
     * Context and reports nothing. Errors are printed and dropped, which makes it suitable for
     * refreshing the local copy without a screen.
     */
    public void logarWebBackground(final String celular, final String senha, final String gcm, final Context ctx)throws Exception{
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wLogin.php");
                    httpConnection.addParam("celular", celular);
                    httpConnection.addParam("senha", senha);
                    httpConnection.addParam("gcm_regid", gcm);

                    String json = httpConnection.sendPostRequest();
                    System.out.println(json);

                    JSONArray jAr = new JSONArray(json);

                    JSONObject jo = jAr.getJSONObject(0);

                    if(jo.has("erro")){
                        throw new Exception(jo.getString("erro"));
                    }

                    UsuarioDao usuarioDao = new UsuarioDao(ctx);

                    UsuarioDadosDao usuarioDadosDao = new UsuarioDadosDao(ctx);

                    final Usuario usuario = HttpUtils.getObjectFromJson(Usuario.class, jAr.getJSONObject(0));
                    final UsuarioDados usuarioDados = HttpUtils.getObjectFromJson(UsuarioDados.class, jAr.getJSONObject(0));

                    usuarioDao.salvar(usuario);
                    usuarioDadosDao.salvar(usuarioDados);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Wraps the fragment call in runOnUiThread so both the worker threads and the direct login
     * path can use it.
     */
    private void setMensagemRetorno(final String mensagem, final LoginFragment ft){
        ft.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ft.setMensagemRetorno(mensagem);
            }
        });
    }

    /**
     * Runs the whole registration on one worker thread in a fixed order: phone validation,
     * connectivity check, required-field checks while building the request, the POST, local saves,
     * marking the user as logged in, five sync threads, and only then the success callback. Any
     * failure along the way skips the remaining steps and reports the exception message.
     */
    public void registrarNovoUsuario(final Usuario usuario, final UsuarioDados usuarioDados, final RegistrarFragment ft, final String confirmarCelular, final String sobrenome){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    // validar checks length and equality of the two phone values before any
                    // network work; the presence checks below add no further phone rules.
                    validar(usuario, confirmarCelular);

                    TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), true, "Aguardando retorno do servidor...");
                    DetectaConexao d = new DetectaConexao(ft.getActivity());
                    if(!d.existeConexao()) {
                        throw new Exception("Conecte-se à internet para obter as atualizações.");
                    }

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wCadastro.php");

                    // Each required field is checked as its parameter is added, so the first
                    // missing one aborts before any request is sent.
                    if(usuario.getNome() != null && usuario.getNome().length() > 0){
                        httpConnection.addParam("nome", usuario.getNome());
                    }else{
                        throw new Exception("É necessário informar o seu nome");
                    }

                    httpConnection.addParam("sobrenome", sobrenome);

                    if(usuario.getCelular() != null && usuario.getCelular().length() > 0) {
                        httpConnection.addParam("celular", usuario.getCelular());
                    }else{
                        throw new Exception("É necessário informar o seu celular");
                    }

                    if(confirmarCelular != null && confirmarCelular.length() > 0)
                        httpConnection.addParam("celularC", confirmarCelular);
                    else
                        throw new Exception("É necessario informar a confirmação do celular");

                    if(usuario.getSenha() != null && usuario.getSenha().length() > 0) {
                        httpConnection.addParam("senha", usuario.getSenha());
                    }else{
                        throw new Exception ("È necessário informar a senha");
                    }

                    if(usuarioDados.getDataNascimento() != null && usuarioDados.getDataNascimento().getDate() != null)
                    {
                        // Date.getYear counts years from 1900 and compares calendar years only. If
                        // the current year gives 124, a birth year giving 112 is rejected (112 >
                        // 111), while 111 passes whatever the birth month.
                        if(usuarioDados.getDataNascimento().getDate().getYear() > new Date().getYear() - 13)
                            throw new Exception("A idade mínima para utilização do app é 13 anos");

                        // Registration sends the birth date as yyyy-MM-dd, while
                        // updateUsuarioDados sends dd/MM/yyyy; each matches what its own endpoint
                        // is given.
                        httpConnection.addParam("dataNascimento", usuarioDados.getDataNascimento().formatar("yyyy-MM-dd"));
                    }else{
                        throw new Exception("E necessario informar a data de nascimento");
                    }

                    httpConnection.addParam("sexo", String.valueOf(usuarioDados.getSexo()));
                    // The GCM id is read from the passed Usuario and is sent without a presence
                    // check, unlike the fields above.
                    httpConnection.addParam("gcm_regid", usuario.getGcm_regid());

                    String json = httpConnection.sendPostRequest();
                    System.out.println(json);

                    JSONArray jAr = new JSONArray(json);
                    JSONObject o = jAr.getJSONObject(0);

                    if(o.has("erro")){
                        throw new Exception(o.getString("erro"));
                    }

                    UsuarioDao usuarioDao = new UsuarioDao(ft.getActivity());

                    UsuarioDadosDao usuarioDadosDao = new UsuarioDadosDao(ft.getActivity());

                    // These locals are built from the server reply and shadow the method
                    // parameters, so the saved records and the user passed to the fragment carry
                    // server-assigned values such as the id.
                    final Usuario usuario = HttpUtils.getObjectFromJson(Usuario.class, o);
                    final UsuarioDados usuarioDados = HttpUtils.getObjectFromJson(UsuarioDados.class, o);

                    usuarioDao.salvar(usuario);
                    usuarioDadosDao.salvar(usuarioDados);

                    UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(ft.getActivity());

                    // Records the new user's id as the logged-in user, so registration also signs
                    // the user in.
                    UsuarioLogado usuarioLogado = new UsuarioLogado();
                    usuarioLogado.setIdUsuario(usuario.getIdUsuario());
                    usuarioLogadoDao.salvar(usuarioLogado);

                    // Five sync threads start in parallel, each given the saved user, to fill
                    // local data for the new account.
                    SincronizacaoAutomaticaPromocoesThread sincPromocoes = new SincronizacaoAutomaticaPromocoesThread(ft.getActivity(), usuario);
                    sincPromocoes.start();

                    SincronizacaoAutomaticaEstabelecimentosSeguidos estSeguidos = new SincronizacaoAutomaticaEstabelecimentosSeguidos(ft.getActivity(), usuario);
                    estSeguidos.start();

                    SincronizacaoAutomaticaMeusEnderecos meusEnderecos = new SincronizacaoAutomaticaMeusEnderecos(ft.getActivity(), usuario);
                    meusEnderecos.start();

                    SincronizacaoAutomaticaAgendas ag = new SincronizacaoAutomaticaAgendas(ft.getActivity(), usuario);
                    ag.start();

                    SincronizacaoAutomaticaListaCompras sListas = new SincronizacaoAutomaticaListaCompras(ft.getActivity(), usuario);
                    sListas.start();

                    // Polls every 5000 ms until all five sync threads have ended, so the success
                    // message appears only after the first sync completes. If all have already
                    // ended, the loop never sleeps. A sync that never ends keeps this worker
                    // waiting.
                    while(sincPromocoes.isAlive() || estSeguidos.isAlive() || meusEnderecos.isAlive() || ag.isAlive() || sListas.isAlive()){
                        Thread.sleep(5000);
                    }

                    // getString throws if the reply lacks "foto_perfil". That sends control to the
                    // failure branch even though the user and login record were already saved
                    // above.
                    final String fotoPerfil = o.getString("foto_perfil");

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.setMensagemRetorno("Usuário cadastrado com sucesso.", true, usuario, fotoPerfil);
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), false, null);
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the fragment gets no user and no photo, only the message
                            // with the false flag.
                            ft.setMensagemRetorno(e.getMessage(), false, null, null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Both phone values must be at least 10 characters and exactly equal under String.equals. For
     * example, "2199999999" and "2199999999" pass, while a 9-character value fails the length
     * check before equality is tested.
     */
    public void validar(Usuario usuario, String conformarCelular)throws Exception{
        if(usuario.getCelular() == null || usuario.getCelular().length() < 10)
            throw new Exception("Celular inválido.");
        else if(conformarCelular == null || conformarCelular.length() < 10)
            throw new Exception("Confirmaçãoo do celular inválida.");
        else if(!usuario.getCelular().equals(conformarCelular))
            throw new Exception("A confirmação do celular deve ser igual ao celular.");
    }

    /**
     * Validates locally, requires a connection, posts the editable profile fields, and on success
     * saves the same UsuarioDados object that was submitted, not a server copy. The fragment then
     * gets the result and the current profile photo on the UI thread.
     */
    public void updateUsuarioDados(final UsuarioDados usuarioDados, final InformacoesPessoaisFragment ft){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    validarUsuarioDados(usuarioDados);

                    DetectaConexao d = new DetectaConexao(ft.getActivity());

                    if(!d.existeConexao()) {
                        throw new Exception("Conecte-se à internet para obter as atualizações.");
                    }else{

                        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wEditarUsuarioDados.php");
                        // The id already in the passed object decides which server record is
                        // edited.
                        httpConnection.addParam("id_usuario", usuarioDados.getIdUsuario());
                        httpConnection.addParam("apelido", usuarioDados.getApelido());
                        httpConnection.addParam("site", usuarioDados.getSite());
                        httpConnection.addParam("sobre_mim", usuarioDados.getSobreMim());
                        // The birth date has already been dereferenced by validarUsuarioDados, so
                        // a null date fails there before this line runs.
                        httpConnection.addParam("data_nascimento", usuarioDados.getDataNascimento().formatar("dd/MM/yyyy"));

                        String json = httpConnection.sendPostRequest();
                        System.out.println(json);

                        JSONObject o = new JSONArray(json).getJSONObject(0);

                        if(o.has("erro")){
                            throw new Exception(o.getString("erro"));
                        }

                        UsuarioDadosDao usuarioDadosDao = new UsuarioDadosDao(ft.getActivity());
                        // The local record is overwritten only after the server accepts the
                        // change, so a rejected edit leaves local data as it was.
                        usuarioDadosDao.salvar(usuarioDados);

                        ft.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ft.setMensagemRetorno("Dados alterados com sucesso!", true, usuarioDados.getFotoPerfil());
                            }
                        });

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), false, null);
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure callback still passes the current photo so the screen
                            // can keep showing it.
                            ft.setMensagemRetorno(e.getMessage(), false, usuarioDados.getFotoPerfil());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks the server to send a replacement password for the given phone number, and tells the
     * fragment on the UI thread whether the request was accepted.
     */
    public void recuperarSenha(final String celular, final LoginFragment ft){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    DetectaConexao d = new DetectaConexao(ft.getActivity());

                    if(!d.existeConexao()) {
                        throw new Exception("Conecte-se à internet para obter as atualizações.");
                    }else {

                        HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wTrocarSenhaEsquecida.php");
                        httpConnection.addParam("celular", celular);

                        String json = httpConnection.sendPostRequest();
                        System.out.println(json);

                        JSONObject o = new JSONArray(json).getJSONObject(0);

                        if(o.has("erro")){
                            throw new Exception(o.getString("erro"));
                        }else if(!o.has("sucesso")){
                            throw new Exception("Erro ao anviar senha");
                        }

                        ft.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ft.setMensagemRetorno("Mensagem enviada com sucesso!");
                            }
                        });

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    TopLoaderUtils.showHide(ft.getActivity(), ft.getView(), false, null);
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.setMensagemRetorno(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Accepts a name of at least two characters and applies the same 13-calendar-year rule as
     * registration. The birth date and its inner Date are read without null checks, so a missing
     * date surfaces as a NullPointerException in the caller's catch block.
     */
    private void validarUsuarioDados(UsuarioDados usuarioDados)throws Exception{
        if(usuarioDados.getNome() == null || usuarioDados.getNome().length() <= 1)
            throw new Exception("Você deve informar o nome.");

        if(usuarioDados.getDataNascimento().getDate().getYear() > new Date().getYear() - 13)
            throw new Exception("A idade mínima para utilização do app é 13 anos");
    }
}
