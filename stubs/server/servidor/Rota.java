// Stand-in web server (not app code): one endpoint of the stand-in server.
package servidor;

/**
 * Answers one path. The value returned becomes the reply body: a JSONArray / JSONObject / String is sent as
 * text (UTF-8), a byte[] as a PNG image, a {@link Respostas.Resposta} with its own status code.
 * An exception becomes status 500 with [{"erro": message}].
 */
public interface Rota {
    Object atender(Requisicao req) throws Exception;
}
