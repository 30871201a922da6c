// Stand-in web server (not app code): builders for the reply shapes the app parses.
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;

public final class Respostas {

    /** A reply with its own HTTP status and content type. */
    public static class Resposta {
        public final int status;
        public final String tipo;
        public final byte[] corpo;

        public Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }
    }

    private Respostas() {
    }

    /** A JSONObject from key, value pairs: obj("id_usuario", 1, "nome", "Ana"). Never throws. */
    public static JSONObject obj(Object... chavesValores) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i + 1 < chavesValores.length; i += 2) {
                Object v = chavesValores[i + 1];
                o.put(String.valueOf(chavesValores[i]), v == null ? JSONObject.NULL : v);
            }
            return o;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a key on a row without the checked JSONException. */
    public static JSONObject por(JSONObject o, String chave, Object valor) {
        try {
            o.put(chave, valor == null ? JSONObject.NULL : valor);
            return o;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** [{"erro": msg}] — the app shows msg. */
    public static JSONArray erro(String mensagem) {
        return new JSONArray().put(obj("erro", mensagem));
    }

    /** [{"sucesso": valor}] — valor is true, a message or a path, as the caller reads it. */
    public static JSONArray sucesso(Object valor) {
        return new JSONArray().put(obj("sucesso", valor));
    }

    /** [{"sucesso": valor, extra keys...}]. */
    public static JSONArray sucesso(Object valor, Object... chavesValores) {
        JSONObject o = obj(chavesValores);
        por(o, "sucesso", valor);
        return new JSONArray().put(o);
    }

    /** A JSON array of the rows. */
    public static JSONArray lista(Collection<JSONObject> linhas) {
        JSONArray a = new JSONArray();
        for (JSONObject l : linhas) a.put(l);
        return a;
    }

    /** A JSON array of the given items (objects, arrays, values) in order: de(lista(a), lista(b)) = [[..],[..]]. */
    public static JSONArray de(Object... itens) {
        JSONArray a = new JSONArray();
        for (Object i : itens) a.put(i);
        return a;
    }

    /** Any status with a JSON/text body. */
    public static Resposta status(int status, Object corpo) {
        return new Resposta(status, "application/json; charset=utf-8", String.valueOf(corpo).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
