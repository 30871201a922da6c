/*
 * Builds and sends one form request. addParam collects name/value pairs in order; sendPostRequest
 * or sendGetRequest passes the URL through ServidorUrl.ajustar, opens it with fixed timeouts
 * through abrir, encodes the pairs with parametros, and reads the answer with ler. The pairs stay
 * in the object after sending, so a second send on the same instance carries them again.
 */
package br.com.solrerio.solrerio.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form request to the app's web services. Parameters are sent url-encoded (a null value is sent
 * empty); the answer body is returned as text. It blocks, so callers run it off the UI thread.
 */
public class HttpConnection {

    private static final String CHARSET = "UTF-8";

    private final String url;
    /**
     * Kept in insertion order; repeated names are all sent.
     */
    private final List<String[]> params = new ArrayList<>();

    public HttpConnection(String url) {
        this.url = url;
    }

    public void addParam(String nome, Object valor) {
        // Values go through String.valueOf, so addParam("pag", 2) sends pag=2.
        params.add(new String[]{nome, valor == null ? "" : String.valueOf(valor)});
    }

    public String sendPostRequest() throws Exception {
        HttpURLConnection conexao = abrir(ServidorUrl.ajustar(url));
        conexao.setRequestMethod("POST");
        conexao.setDoOutput(true);
        conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        // The body's byte length must be known before writing, as fixed-length streaming requires;
        // for example "busca=a b" encodes to "busca=a+b", 9 bytes.
        byte[] corpo = parametros().getBytes(CHARSET);
        conexao.setFixedLengthStreamingMode(corpo.length);
        OutputStream out = conexao.getOutputStream();
        try {
            out.write(corpo);
        } finally {
            out.close();
        }
        return ler(conexao);
    }

    public String sendGetRequest() throws Exception {
        String destino = ServidorUrl.ajustar(url);
        // Joins with & when the URL already has a query: "x.php?a=1" with one pair pag=2 becomes
        // "x.php?a=1&pag=2".
        if (!params.isEmpty()) destino += (destino.contains("?") ? "&" : "?") + parametros();
        HttpURLConnection conexao = abrir(destino);
        conexao.setRequestMethod("GET");
        return ler(conexao);
    }

    private HttpURLConnection abrir(String destino) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(destino).openConnection();
        // Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
        conexao.setConnectTimeout(15000);
        conexao.setReadTimeout(30000);
        return conexao;
    }

    private String parametros() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) sb.append('&');
            // URLEncoder turns a space into + and non-ASCII characters into percent-escaped UTF-8
            // bytes.
            sb.append(URLEncoder.encode(p[0], CHARSET)).append('=').append(URLEncoder.encode(p[1], CHARSET));
        }
        return sb.toString();
    }

    /**
     * Body of the answer; an error status with no body becomes an exception.
     */
    private String ler(HttpURLConnection conexao) throws IOException {
        try {
            int status = conexao.getResponseCode();
            // Statuses of 400 and above read the error stream, so a server error page comes back
            // as text just like a normal answer.
            InputStream in = status < 400 ? conexao.getInputStream() : conexao.getErrorStream();
            if (in == null) throw new IOException("Falha na comunicação com o servidor (HTTP " + status + ")");
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bloco = new byte[8192];
                int lidos;
                while ((lidos = in.read(bloco)) != -1) buffer.write(bloco, 0, lidos);
                return buffer.toString(CHARSET);
            } finally {
                in.close();
            }
        } finally {
            // The connection is released even when reading throws.
            conexao.disconnect();
        }
    }
}
