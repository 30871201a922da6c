// Stand-in web server (not app code): endpoints of the places area (list, one place, visits, rating, photos, followers, orders of a place).
package servidor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static servidor.Respostas.*;

public class RotasEstabelecimentos {

    static final int PAGINA = 10;

    public static void registrar() {
        Servidor.rota("wGetEstabelecimentos.php", RotasEstabelecimentos::listar);
        Servidor.rota("wGetEstabelecimento.php", RotasEstabelecimentos::um);
        Servidor.rota("wSincronizarEstabelecimentos.php", req -> lista(ordenados(Banco.tabela("estabelecimentos").todos())));
        Servidor.rota("wUpdateVisita.php", RotasEstabelecimentos::visita);
        Servidor.rota("wGetPerguntasEstabelecimento.php", RotasEstabelecimentos::perguntas);
        Servidor.rota("wGravaNotaEstabelecimento.php", RotasEstabelecimentos::nota);
        Servidor.rota("wGravaRespostasEstabelecimento.php", RotasEstabelecimentos::respostas);
        Servidor.rota("wGetNotasEstabelecimento.php", RotasEstabelecimentos::notas);
        Servidor.rota("wGetSeguidoresEstabelecimento.php", RotasEstabelecimentos::seguidores);
        Servidor.rota("wGetFotosEstabelecimento.php", RotasEstabelecimentos::fotos);
        Servidor.rota("wGetEnderecosPedidos.php", RotasEstabelecimentos::enderecosPedidos);
    }

    static List<JSONObject> ordenados(List<JSONObject> linhas) {
        List<JSONObject> r = new ArrayList<>(linhas);
        r.sort(Comparator.comparingInt(o -> o.optInt("id_estabelecimento")));
        return r;
    }

    static <T> List<T> pagina(List<T> linhas, int pag) {
        int de = Math.max(pag, 0) * PAGINA;
        return de >= linhas.size() ? new ArrayList<>() : new ArrayList<>(linhas.subList(de, Math.min(de + PAGINA, linhas.size())));
    }

    static JSONObject lugar(Requisicao req) {
        return Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", req.paramInt("id_estabelecimento"));
    }

    /** The place with its current promotion (if any) merged in: id_promocao, promocao, texto_promocional, img_promocao. */
    static JSONObject comPromocao(JSONObject e) {
        String agora = RotasSincronizacao.agora();
        for (JSONObject p : Banco.tabela("promocoes").onde("id_estabelecimento", e.optInt("id_estabelecimento"))) {
            if (p.optInt("is_ativa") == 1 && p.optString("data_inicio").compareTo(agora) <= 0 && p.optString("data_fim").compareTo(agora) >= 0) {
                return Banco.juntar(e, obj("id_promocao", p.optInt("id_promocao"), "promocao", p.optString("promocao"),
                        "texto_promocional", p.optString("texto_promocional"), "img_promocao", p.optString("img_promocao")));
            }
        }
        return Banco.copia(e);
    }

    /** Visit counts of a place: all visits, visits by the user's friends, and whether the user visited it. */
    static JSONObject visitas(int idEstabelecimento, int idUsuario) {
        int total = 0, amigos = 0;
        boolean minha = false;
        for (JSONObject v : Banco.tabela("visitas").onde("id_estabelecimento", idEstabelecimento)) {
            total++;
            int quem = v.optInt("id_usuario");
            if (quem == idUsuario && idUsuario > 0) minha = true;
            else if (idUsuario > 0 && !Banco.tabela("amigos").filtrar(a -> a.optInt("id_usuario") == idUsuario && a.optInt("id_amigo") == quem).isEmpty()) amigos++;
        }
        return obj("id_estabelecimento", idEstabelecimento, "visitas_total", total, "visitas_total_amigos", amigos, "visitas_minha", minha ? 1 : 0);
    }

    /** A page of places filtered by category, state, city and text (name or description). */
    static Object listar(Requisicao req) {
        int categoria = req.paramInt("id_categoria");
        String estado = RotasSincronizacao.chave(req.param("estado"));
        String cidade = RotasSincronizacao.chave(req.param("cidade"));
        String busca = RotasSincronizacao.chave(req.param("busca"));
        List<JSONObject> achados = ordenados(Banco.tabela("estabelecimentos").filtrar(e ->
                (categoria <= 0 || e.optInt("id_categoria") == categoria)
                        && (estado.isEmpty() || RotasSincronizacao.chave(e.opt("estado")).equals(estado))
                        && (cidade.isEmpty() || RotasSincronizacao.chave(e.opt("cidade")).equals(cidade))
                        && (busca.isEmpty() || RotasSincronizacao.chave(e.opt("estabelecimento")).contains(busca)
                        || RotasSincronizacao.chave(e.opt("descricao")).contains(busca))));
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject e : pagina(achados, req.paramInt("pag"))) {
            r.add(Banco.juntar(comPromocao(e), visitas(e.optInt("id_estabelecimento"), req.paramInt("id_usuario"))));
        }
        return lista(r);
    }

    static Object um(Requisicao req) {
        JSONObject e = lugar(req);
        if (e == null) return erro("Estabelecimento não encontrado.");
        return de(comPromocao(e));
    }

    static Object visita(Requisicao req) {
        JSONObject e = lugar(req);
        if (e == null) return erro("Estabelecimento não encontrado.");
        int idUsuario = req.paramInt("id_usuario");
        Banco.tabela("visitas").inserir(obj("id_estabelecimento", e.optInt("id_estabelecimento"), "id_usuario", idUsuario, "data", RotasSincronizacao.agora()));
        return de(por(visitas(e.optInt("id_estabelecimento"), idUsuario), "sucesso", true));
    }

    static Object perguntas(Requisicao req) {
        if (lugar(req) == null) return erro("Estabelecimento não encontrado.");
        List<JSONObject> r = Banco.tabela("perguntas").onde("id_estabelecimento", req.paramInt("id_estabelecimento"));
        r.sort(Comparator.comparingInt(o -> o.optInt("id_pergunta")));
        return lista(r);
    }

    /** Stores the user's grade (stars 0-5) and sets nota_geral (0-10) to twice the average grade. */
    static Object nota(Requisicao req) {
        JSONObject e = lugar(req);
        if (e == null) return erro("Estabelecimento não encontrado.");
        int idUsuario = req.paramInt("id_usuario");
        if (RotasSincronizacao.usuario(req) == null) return erro("Usuário não encontrado.");
        double nota = req.paramDouble("nota");
        if (nota < 0 || nota > 5) return erro("Nota inválida.");
        Tabela notas = Banco.tabela("notas_estabelecimentos");
        int id = e.optInt("id_estabelecimento");
        notas.removerSe(n -> n.optInt("id_estabelecimento") == id && n.optInt("id_usuario") == idUsuario);
        notas.inserir(obj("id_estabelecimento", id, "id_usuario", idUsuario, "nota", nota));
        double soma = 0;
        List<JSONObject> todas = notas.onde("id_estabelecimento", id);
        for (JSONObject n : todas) soma += n.optDouble("nota");
        por(e, "nota_geral", (int) Math.round(soma * 2 / todas.size()));
        return sucesso(true, "nota_geral", e.optInt("nota_geral"));
    }

    /** id_perguntas and respostas are comma lists that may start with a comma (",3,7" / ",2,4"); one answer per user and question is kept. */
    static Object respostas(Requisicao req) {
        JSONObject e = lugar(req);
        if (e == null) return erro("Estabelecimento não encontrado.");
        int idUsuario = req.paramInt("id_usuario");
        if (RotasSincronizacao.usuario(req) == null) return erro("Usuário não encontrado.");
        List<String> ids = itens(req.param("id_perguntas", "")), respostas = itens(req.param("respostas", ""));
        if (ids.isEmpty()) return erro("Escolha uma resposta para ao menos uma pergunta.");
        if (ids.size() != respostas.size()) return erro("Respostas incompletas.");
        Tabela tabela = Banco.tabela("respostas");
        for (int i = 0; i < ids.size(); i++) {
            int idPergunta = Integer.parseInt(ids.get(i)), resposta = Integer.parseInt(respostas.get(i));
            JSONObject p = Banco.tabela("perguntas").primeiro("id_pergunta", idPergunta);
            if (p == null || p.optInt("id_estabelecimento") != e.optInt("id_estabelecimento")) return erro("Pergunta não encontrada.");
            if (resposta < 1 || resposta > 4) return erro("Resposta inválida.");
            tabela.removerSe(r -> r.optInt("id_pergunta") == idPergunta && r.optInt("id_usuario") == idUsuario);
            tabela.inserir(obj("id_pergunta", idPergunta, "id_estabelecimento", e.optInt("id_estabelecimento"), "id_usuario", idUsuario, "resposta", resposta));
        }
        return sucesso(true);
    }

    static List<String> itens(String texto) {
        List<String> r = new ArrayList<>();
        for (String s : texto.split(",")) if (!s.trim().isEmpty()) r.add(s.trim());
        return r;
    }

    /** For each question of the place: its images and the share (percent) of the stored answers given to each image. */
    static Object notas(Requisicao req) {
        if (lugar(req) == null) return erro("Estabelecimento não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        List<JSONObject> perguntas = Banco.tabela("perguntas").onde("id_estabelecimento", req.paramInt("id_estabelecimento"));
        perguntas.sort(Comparator.comparingInt(o -> o.optInt("id_pergunta")));
        for (JSONObject p : perguntas) {
            int[] conta = new int[5];
            int total = 0;
            for (JSONObject resp : Banco.tabela("respostas").onde("id_pergunta", p.optInt("id_pergunta"))) {
                int v = resp.optInt("resposta");
                if (v >= 1 && v <= 4) {
                    conta[v]++;
                    total++;
                }
            }
            JSONObject n = obj("pergunta", p.optString("pergunta"));
            for (int i = 1; i <= 4; i++) {
                por(n, "img" + i, p.isNull("img" + i) ? JSONObject.NULL : p.opt("img" + i));
                por(n, "quant" + i, total == 0 ? 0 : Math.round(conta[i] * 100f / total));
            }
            r.add(n);
        }
        return lista(r);
    }

    /** [{"seguidores": total, "lista": [a page of the followers' nome, apelido, foto_perfil]}] */
    static Object seguidores(Requisicao req) {
        if (lugar(req) == null) return erro("Estabelecimento não encontrado.");
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject s : Banco.tabela("estabelecimentos_seguidos").onde("id_estabelecimento", req.paramInt("id_estabelecimento"))) {
            ids.add(s.optInt("id_usuario"));
        }
        List<JSONObject> usuarios = new ArrayList<>();
        for (int id : ids) {
            JSONObject u = Banco.tabela("usuarios").primeiro("id_usuario", id);
            if (u != null) usuarios.add(obj("id_usuario", id, "nome", u.optString("nome"), "apelido", u.optString("apelido"), "foto_perfil", u.optString("foto_perfil")));
        }
        return de(obj("seguidores", usuarios.size(), "lista", lista(pagina(usuarios, req.paramInt("pag")))));
    }

    static Object fotos(Requisicao req) {
        if (lugar(req) == null) return erro("Estabelecimento não encontrado.");
        List<JSONObject> fotos = Banco.tabela("fotos_estabelecimentos").onde("id_estabelecimento", req.paramInt("id_estabelecimento"));
        fotos.sort(Comparator.comparingInt(o -> o.optInt("id_foto")));
        return lista(pagina(fotos, req.paramInt("pag")));
    }

    /** [[the user's addresses], [the user's orders at this place, each with its totals]] (orders live in the table "pedidos"). */
    static Object enderecosPedidos(Requisicao req) {
        if (lugar(req) == null) return erro("Estabelecimento não encontrado.");
        if (RotasSincronizacao.usuario(req) == null) return erro("Usuário não encontrado.");
        int idUsuario = req.paramInt("id_usuario"), idEstabelecimento = req.paramInt("id_estabelecimento");
        List<JSONObject> pedidos = new ArrayList<>();
        for (JSONObject p : Banco.tabela("pedidos").filtrar(p -> p.optInt("idusuario") == idUsuario && p.optInt("idestabelecimento") == idEstabelecimento)) {
            pedidos.add(RotasPedidos.comTotais(p));
        }
        // Delivery addresses are those with an id_endereco ("My Locals" entries have none).
        return de(lista(Banco.tabela("enderecos").filtrar(e -> e.optInt("id_usuario") == idUsuario && e.optInt("id_endereco") > 0)), lista(pedidos));
    }
}
