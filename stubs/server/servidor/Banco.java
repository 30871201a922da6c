// Stand-in web server (not app code): the in-memory store, loaded from the seed files stubs/server/seed/*.json.
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

/**
 * Tables of JSON objects by name. Seed: every file seed/*.json (in name order) is one JSON object
 * {"table": [rows...], ...}; rows of the same table from several files are appended. Keys starting with "_" are
 * comments. The seed is read from the directory in the system property solrerio.seed, else stubs/server/seed under
 * the working directory, else the classpath folder seed/.
 */
public final class Banco {

    private static final Map<String, Tabela> tabelas = new LinkedHashMap<>();
    private static List<String> semente;

    private Banco() {
    }

    /** The table of that name (created empty when new). */
    public static synchronized Tabela tabela(String nome) {
        Tabela t = tabelas.get(nome);
        if (t == null) {
            t = new Tabela(nome);
            tabelas.put(nome, t);
        }
        return t;
    }

    /** Drops all data and loads the seed files again. */
    public static synchronized void reiniciar() {
        try {
            carregar();
        } catch (Exception e) {
            throw new RuntimeException("servidor: bad seed: " + e.getMessage(), e);
        }
    }

    private static void carregar() throws Exception {
        for (Tabela t : tabelas.values()) t.limpar();
        tabelas.clear();
        if (semente == null) semente = lerSemente();
        for (String texto : semente) {
            JSONObject o = new JSONObject(texto);
            Iterator<String> it = o.keys();
            while (it.hasNext()) {
                String nome = it.next();
                if (nome.startsWith("_")) continue;
                JSONArray linhas = o.getJSONArray(nome);
                Tabela t = tabela(nome);
                for (int i = 0; i < linhas.length(); i++) t.inserir(new JSONObject(linhas.getJSONObject(i).toString()));
            }
        }
    }

    private static List<String> lerSemente() {
        List<String> textos = new ArrayList<>();
        try {
            String dir = System.getProperty("solrerio.seed");
            File pasta = new File(dir != null ? dir : "stubs/server/seed");
            File[] arquivos = pasta.isDirectory() ? pasta.listFiles((d, n) -> n.endsWith(".json")) : null;
            if (arquivos != null) {
                java.util.Arrays.sort(arquivos);
                for (File f : arquivos) textos.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                return textos;
            }
            URL url = Banco.class.getClassLoader().getResource("seed");
            if (url == null) {
                System.err.println("servidor: no seed found (" + pasta.getAbsolutePath() + ")");
                return textos;
            }
            List<String> nomes = new ArrayList<>();
            if ("file".equals(url.getProtocol())) {
                for (String n : new File(url.toURI()).list()) if (n.endsWith(".json")) nomes.add("seed/" + n);
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> es = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (es.hasMoreElements()) {
                    String n = es.nextElement().getName();
                    if (n.startsWith("seed/") && n.endsWith(".json")) nomes.add(n);
                }
            }
            Collections.sort(nomes);
            for (String n : nomes) {
                try (InputStream in = Banco.class.getClassLoader().getResourceAsStream(n)) {
                    textos.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("servidor: seed unreadable", e);
        }
        return textos;
    }

    /** Values equal as numbers when both are numbers (1, "1", 1.0), else as text; null equals null only. */
    public static boolean igual(Object a, Object b) {
        if (a == null || a == JSONObject.NULL) return b == null || b == JSONObject.NULL;
        if (b == null || b == JSONObject.NULL) return false;
        String sa = String.valueOf(a), sb = String.valueOf(b);
        if (sa.equals(sb)) return true;
        try {
            return Double.parseDouble(sa.trim()) == Double.parseDouble(sb.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A new object with the keys of all parts (later parts win); for reply rows that join tables. */
    public static JSONObject juntar(JSONObject... partes) {
        try {
            JSONObject r = new JSONObject();
            for (JSONObject p : partes) {
                if (p == null) continue;
                Iterator<String> it = p.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    r.put(k, p.opt(k));
                }
            }
            return r;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A copy of the row (change it freely without touching the store). */
    public static JSONObject copia(JSONObject linha) {
        return juntar(linha);
    }

    /** A copy of the row without the given keys (e.g. never send "senha" of another user). */
    public static JSONObject sem(JSONObject linha, String... chaves) {
        JSONObject r = copia(linha);
        for (String k : chaves) r.remove(k);
        return r;
    }
}
