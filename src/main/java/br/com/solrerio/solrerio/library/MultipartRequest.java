/*
 * Builds the whole multipart body in memory when Volley asks for it, and turns the reply into text
 * for the listener. The address goes through ServidorUrl.ajustar. getBodyContentType and getBody
 * read the same boundary field, so the header and the body's separators match within one request.
 * The text parts come first, then the file part, then the closing separator.
 */
package br.com.solrerio.solrerio.library;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import br.com.solrerio.solrerio.http.ServidorUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Volley POST of a file as multipart/form-data: each entry of params is a text part and the file
 * goes in the part "foto". The answer body is handed to the listener as text.
 */
public class MultipartRequest extends Request<String> {

    private static final String PARTE_ARQUIVO = "foto";

    private final Response.Listener<String> listener;
    private final File arquivo;
    private final Map<String, String> params;
    /**
     * The clock value makes requests started in different milliseconds use different separators.
     */
    private final String boundary = "----SolreRio" + System.currentTimeMillis();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, File arquivo, Map<String, String> params) {
        super(Method.POST, ServidorUrl.ajustar(url), errorListener);
        this.listener = listener;
        this.arquivo = arquivo;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null params sends only the file part, and a null arquivo sends only the text parts.
        // With both null, the body is just the closing separator. A null value is sent as an empty
        // field.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    escrever(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                            + (p.getValue() == null ? "" : p.getValue()) + "\r\n");
                }
            }
            if (arquivo != null) {
                escrever(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + PARTE_ARQUIVO + "\"; filename=\""
                        + arquivo.getName() + "\"\r\nContent-Type: " + mime(arquivo.getName()) + "\r\n\r\n");
                // The file is copied in 8 KB blocks into the in-memory buffer, so the whole file
                // is held in memory. The stream is closed in finally even when a read fails.
                InputStream in = new FileInputStream(arquivo);
                try {
                    byte[] bloco = new byte[8192];
                    int lidos;
                    while ((lidos = in.read(bloco)) != -1) out.write(bloco, 0, lidos);
                } finally {
                    in.close();
                }
                escrever(out, "\r\n");
            }
            escrever(out, "--" + boundary + "--\r\n");
            return out.toByteArray();
        } catch (IOException e) {
            // A file that cannot be read reaches Volley as an AuthFailureError carrying the
            // IOException's message.
            throw new AuthFailureError("Falha ao ler o arquivo: " + e.getMessage());
        }
    }

    private static void escrever(ByteArrayOutputStream out, String texto) throws IOException {
        out.write(texto.getBytes("UTF-8"));
    }

    /**
     * Chooses the file part's type from its extension, ignoring case: .png and .gif keep their own
     * types and any other name is sent as image/jpeg.
     */
    private static String mime(String nome) {
        String n = nome.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String corpo;
        try {
            // Uses the charset named in the headers, or UTF-8 when none is named. If that name
            // cannot be used, the platform default decodes the bytes.
            corpo = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (Exception e) {
            corpo = new String(response.data);
        }
        return Response.success(corpo, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) listener.onResponse(response);
    }
}
