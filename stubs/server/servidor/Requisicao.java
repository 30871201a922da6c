// Stand-in web server (not app code): one request as the handlers see it (params from query, form and multipart).
package servidor;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Requisicao {

    /** A file part of a multipart/form-data body. */
    public static class Arquivo {
        public final String campo;
        public final String nomeArquivo;
        public final String tipo;
        public final byte[] dados;

        Arquivo(String campo, String nomeArquivo, String tipo, byte[] dados) {
            this.campo = campo;
            this.nomeArquivo = nomeArquivo;
            this.tipo = tipo;
            this.dados = dados;
        }
    }

    private final String metodo;
    private final String caminho;
    private final String nome;
    private final String consulta;
    private final Map<String, String> cabecalhos = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Arquivo> arquivos = new LinkedHashMap<>();
    private final byte[] corpo;

    Requisicao(HttpExchange ex) throws Exception {
        metodo = ex.getRequestMethod();
        caminho = ex.getRequestURI().getRawPath();
        String n = caminho;
        while (n.endsWith("/") && n.length() > 1) n = n.substring(0, n.length() - 1);
        nome = URLDecoder.decode(n.substring(n.lastIndexOf('/') + 1), "UTF-8");
        consulta = ex.getRequestURI().getRawQuery();
        for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) cabecalhos.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        corpo = ler(ex.getRequestBody());
        lerFormulario(consulta);
        String tipo = cabecalho("content-type");
        if (tipo == null) tipo = "";
        String tipoMin = tipo.toLowerCase();
        if (tipoMin.startsWith("multipart/form-data")) {
            lerMultipart(tipo);
        } else if (tipoMin.startsWith("application/json")) {
            lerJson();
        } else if (corpo.length > 0) {
            lerFormulario(new String(corpo, StandardCharsets.UTF_8));
        }
    }

    private static byte[] ler(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void lerFormulario(String texto) throws Exception {
        if (texto == null || texto.trim().isEmpty()) return;
        for (String par : texto.trim().split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private void lerJson() {
        try {
            JSONObject o = new JSONObject(new String(corpo, StandardCharsets.UTF_8));
            Iterator<String> it = o.keys();
            while (it.hasNext()) {
                String k = it.next();
                params.put(k, o.isNull(k) ? null : String.valueOf(o.get(k)));
            }
        } catch (Exception e) {
            // not an object: the handler may read corpo()
        }
    }

    /** Parses multipart/form-data: text parts go to the params, file parts to arquivos(). */
    private void lerMultipart(String tipo) {
        String limite = null;
        for (String p : tipo.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                limite = p.substring(9);
                if (limite.startsWith("\"") && limite.endsWith("\"")) limite = limite.substring(1, limite.length() - 1);
            }
        }
        if (limite == null) return;
        byte[] marca = ("--" + limite).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indice(corpo, marca, 0);
        while (pos >= 0) {
            int inicio = pos + marca.length;
            if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-') break;
            if (inicio + 1 < corpo.length && corpo[inicio] == '\r' && corpo[inicio + 1] == '\n') inicio += 2;
            else if (inicio < corpo.length && corpo[inicio] == '\n') inicio += 1;
            int proximo = indice(corpo, marca, inicio);
            if (proximo < 0) break;
            int fim = proximo;
            if (fim >= 2 && corpo[fim - 2] == '\r' && corpo[fim - 1] == '\n') fim -= 2;
            else if (fim >= 1 && corpo[fim - 1] == '\n') fim -= 1;
            parte(inicio, fim);
            pos = proximo;
        }
    }

    private void parte(int inicio, int fim) {
        int sep = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
        int pulo = 4;
        if (sep < 0 || sep > fim) {
            sep = indice(corpo, "\n\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            pulo = 2;
        }
        if (sep < 0 || sep > fim) return;
        String cab = new String(corpo, inicio, sep - inicio, StandardCharsets.UTF_8);
        byte[] dados = java.util.Arrays.copyOfRange(corpo, sep + pulo, Math.max(sep + pulo, fim));
        String campo = null, nomeArquivo = null, tipoParte = null;
        for (String linha : cab.split("\r?\n")) {
            String min = linha.toLowerCase();
            if (min.startsWith("content-disposition:")) {
                campo = atributo(linha, "name");
                nomeArquivo = atributo(linha, "filename");
            } else if (min.startsWith("content-type:")) {
                tipoParte = linha.substring(13).trim();
            }
        }
        if (campo == null) return;
        if (nomeArquivo != null) arquivos.put(campo, new Arquivo(campo, nomeArquivo, tipoParte, dados));
        else params.put(campo, new String(dados, StandardCharsets.UTF_8));
    }

    private static String atributo(String linha, String nome) {
        for (String p : linha.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith(nome + "=")) {
                String v = p.substring(nome.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indice(byte[] dados, byte[] alvo, int de) {
        fora:
        for (int i = Math.max(de, 0); i <= dados.length - alvo.length; i++) {
            for (int j = 0; j < alvo.length; j++) if (dados[i + j] != alvo[j]) continue fora;
            return i;
        }
        return -1;
    }

    /** GET or POST. */
    public String metodo() { return metodo; }
    /** Raw path, e.g. /ws/wLogin.php */
    public String caminho() { return caminho; }
    /** Last path segment, e.g. wLogin.php: the key the routes are registered under. */
    public String nome() { return nome; }
    /** Raw query string or null. */
    public String consulta() { return consulta; }
    /** Header value (name in any case) or null. */
    public String cabecalho(String nome) { return cabecalhos.get(nome.toLowerCase()); }
    /** Raw body bytes. */
    public byte[] corpo() { return corpo; }
    /** All text params: query string, form-encoded body, multipart text parts, JSON object body. */
    public Map<String, String> params() { return params; }
    /** File parts of a multipart body, by field name. */
    public Map<String, Arquivo> arquivos() { return arquivos; }
    /** The file of that field, or the first file sent when campo is null; null if none. */
    public Arquivo arquivo(String campo) {
        if (campo == null) return arquivos.isEmpty() ? null : arquivos.values().iterator().next();
        return arquivos.get(campo);
    }

    public boolean tem(String nome) { return params.containsKey(nome); }

    /** The param, or null when absent (the text "null" counts as absent). */
    public String param(String nome) {
        String v = params.get(nome);
        return v == null || "null".equals(v) ? null : v;
    }

    public String param(String nome, String padrao) {
        String v = param(nome);
        return v == null ? padrao : v;
    }

    /** The param as int; 0 when absent or not a number. */
    public int paramInt(String nome) {
        try {
            return (int) Double.parseDouble(param(nome).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The param as double (comma accepted as decimal point); 0 when absent or not a number. */
    public double paramDouble(String nome) {
        try {
            return Double.parseDouble(param(nome).trim().replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return metodo + " " + caminho + " " + params + (arquivos.isEmpty() ? "" : " arquivos=" + arquivos.keySet());
    }
}
