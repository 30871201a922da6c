package br.com.solrerio.solrerio.controllers;

import android.app.Activity;
import android.content.Context;

import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.MessageUtil;

import org.json.JSONArray;

/**
 * What the controllers share: the connection check, the POST whose reply may carry an "erro" and
 * the body of their threads.
 */
final class ServicoWeb {

    static final String SEM_CONEXAO = "Conecte-se à internet para obter as atualizações.";

    private ServicoWeb() {
    }

    static void verificarConexao(Context context) throws Exception {
        verificarConexao(context, SEM_CONEXAO);
    }

    /**
     * The message becomes the exception text, which the thread bodies show as a toast.
     */
    static void verificarConexao(Context context, String mensagem) throws Exception {
        if (!new DetectaConexao(context).existeConexao()) {
            throw new Exception(mensagem);
        }
    }

    /**
     * Sends the request and reads the reply array; an "erro" in its first object is thrown.
     */
    static JSONArray enviar(HttpConnection httpConnection) throws Exception {
        String json = httpConnection.sendPostRequest();
        System.out.println(json);

        JSONArray ja = new JSONArray(json);
        // Only the first element is checked. An empty array, or one whose first element is not an
        // object, is returned as is. "erro" in later objects passes through.
        if (ja.length() > 0 && ja.optJSONObject(0) != null && ja.getJSONObject(0).has("erro")) {
            throw new Exception(ja.getJSONObject(0).getString("erro"));
        }
        return ja;
    }

    /**
     * Body of a controller thread: an error is printed and shown as a toast.
     */
    abstract static class Tarefa implements Runnable {

        private final Activity activity;

        Tarefa(Activity activity) {
            this.activity = activity;
        }

        abstract void executar() throws Exception;

        @Override
        public void run() {
            try {
                // After an error nothing is posted to the UI thread, so executar must post its own
                // UI work.
                executar();
            } catch (Exception e) {
                e.printStackTrace();
                MessageUtil.showToast(e.getMessage(), activity);
            }
        }
    }

    /**
     * Body of a controller thread that always ends on the UI thread: concluir gets what executar
     * returned or, after an error (printed and shown as a toast), the given default.
     */
    abstract static class Consulta<T> implements Runnable {

        private final Activity activity;
        private final T padrao;

        Consulta(Activity activity, T padrao) {
            this.activity = activity;
            this.padrao = padrao;
        }

        abstract T executar() throws Exception;

        abstract void concluir(T resultado);

        @Override
        public void run() {
            // Starts at the default, so concluir still runs after a failure.
            T resultado = padrao;
            try {
                resultado = executar();
            } catch (Exception e) {
                e.printStackTrace();
                MessageUtil.showToast(e.getMessage(), activity);
            }
            final T retorno = resultado;
            // Always posted, error or not, so the caller can leave its loading state. This needs
            // the activity given at construction.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    concluir(retorno);
                }
            });
        }
    }
}
