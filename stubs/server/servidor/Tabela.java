// Stand-in web server (not app code): one table of the in-memory store, rows are JSON objects.
package servidor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Rows are the stored JSONObjects themselves: change a row returned here and the change stays for the run.
 * Values compare by {@link Banco#igual} (1, "1" and 1.0 are equal). Methods are synchronized on the store.
 */
public class Tabela {

    private final String nome;
    private final List<JSONObject> linhas = new ArrayList<>();

    Tabela(String nome) {
        this.nome = nome;
    }

    public String nome() {
        return nome;
    }

    /** All rows (a new list of the stored rows). */
    public List<JSONObject> todos() {
        synchronized (Banco.class) {
            return new ArrayList<>(linhas);
        }
    }

    /** Rows whose campo equals valor. */
    public List<JSONObject> onde(String campo, Object valor) {
        return filtrar(l -> Banco.igual(l.opt(campo), valor));
    }

    /** Rows the condition accepts. */
    public List<JSONObject> filtrar(Predicate<JSONObject> condicao) {
        synchronized (Banco.class) {
            List<JSONObject> r = new ArrayList<>();
            for (JSONObject l : linhas) if (condicao.test(l)) r.add(l);
            return r;
        }
    }

    /** First row whose campo equals valor, or null. */
    public JSONObject primeiro(String campo, Object valor) {
        List<JSONObject> r = onde(campo, valor);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Adds the row as is. */
    public JSONObject inserir(JSONObject linha) {
        synchronized (Banco.class) {
            linhas.add(linha);
            return linha;
        }
    }

    /** Adds the row; when campoId is absent or <= 0 it gets proximoId(campoId). */
    public JSONObject inserir(JSONObject linha, String campoId) {
        synchronized (Banco.class) {
            if (linha.optInt(campoId, 0) <= 0) {
                try {
                    linha.put(campoId, proximoId(campoId));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            linhas.add(linha);
            return linha;
        }
    }

    /** Largest campoId in the table + 1 (1 when empty). */
    public int proximoId(String campoId) {
        synchronized (Banco.class) {
            int max = 0;
            for (JSONObject l : linhas) max = Math.max(max, l.optInt(campoId, 0));
            return max + 1;
        }
    }

    /** Removes the rows whose campo equals valor; returns how many. */
    public int remover(String campo, Object valor) {
        return removerSe(l -> Banco.igual(l.opt(campo), valor));
    }

    /** Removes the rows the condition accepts; returns how many. */
    public int removerSe(Predicate<JSONObject> condicao) {
        synchronized (Banco.class) {
            int antes = linhas.size();
            linhas.removeIf(condicao);
            return antes - linhas.size();
        }
    }

    public int tamanho() {
        synchronized (Banco.class) {
            return linhas.size();
        }
    }

    void limpar() {
        linhas.clear();
    }
}
