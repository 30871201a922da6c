// Stand-in web server (not app code): endpoints of the lists area (shopping lists, product search,
// shared products, the user's places "My Locals").
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static servidor.Respostas.*;
import static servidor.RotasSincronizacao.usuario;

public class RotasListas {

    /** Places per page of the product search. */
    static final int POR_PAGINA = 5;

    public static void registrar() {
        Servidor.rota("wSalvarListaCompras.php", RotasListas::salvarLista);
        Servidor.rota("wExcluirListaCompras.php", RotasListas::excluirLista);
        Servidor.rota("wBuscaProdutos.php", RotasListas::buscaProdutos);
        Servidor.rota("wGetProdutosEstabelecimento.php", RotasListas::produtosEstabelecimento);
        Servidor.rota("wGetProdutosCompartilhados.php", RotasListas::produtosCompartilhados);
        Servidor.rota("wCurtirProduto.php", RotasListas::curtir);
        Servidor.rota("wCompartilharProduto.php", req -> compartilhar(req, 0));
        Servidor.rota("wCompartilharProdutoAmigo.php", req -> compartilhar(req, req.paramInt("id_amigo")));
        Servidor.rota("wSalvarEnderecoUsuario.php", RotasListas::salvarEndereco);
        Servidor.rota("wExcluirEnderecoUsuario.php", RotasListas::excluirEndereco);
    }

    /** New list (id 0) or the user's list: its name and model, its items replaced by those sent. */
    static Object salvarLista(Requisicao req) throws Exception {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        String nome = req.param("lista_compras", "").trim();
        if (nome.isEmpty()) return erro("É necessário informar um nome para lista de compras");
        Tabela listas = Banco.tabela("listas_compras"), itens = Banco.tabela("listas_compras_produtos");
        int id = req.paramInt("id_lista_compras");
        JSONObject lista;
        if (id > 0) {
            lista = listas.primeiro("id_lista_compras", id);
            if (lista == null || lista.optInt("id_usuario") != req.paramInt("id_usuario")) return erro("Lista de compras não encontrada.");
        } else {
            lista = listas.inserir(obj("id_usuario", req.paramInt("id_usuario")), "id_lista_compras");
            id = lista.getInt("id_lista_compras");
        }
        lista.put("lista_compras", nome);
        lista.put("id_modelo_lista_compras", req.paramInt("id_modelo_lista_compras"));
        itens.remover("id_lista_compras", id);
        JSONArray enviados = new JSONArray(req.param("produtos", "[]"));
        List<JSONObject> salvos = new ArrayList<>();
        for (int i = 0; i < enviados.length(); i++) {
            JSONObject p = enviados.getJSONObject(i);
            salvos.add(Banco.copia(itens.inserir(obj("id_lista_compras", id, "produto", p.optString("produto"),
                    "quantidade", p.optDouble("quantidade", 1)), "id_lista_compras_produto")));
        }
        return de(obj("sucesso", true, "id_lista_compras", id, "produtos", lista(salvos)));
    }

    static Object excluirLista(Requisicao req) {
        int id = req.paramInt("id_lista_compras");
        JSONObject lista = Banco.tabela("listas_compras").primeiro("id_lista_compras", id);
        if (lista == null || lista.optInt("id_usuario") != req.paramInt("id_usuario")) return erro("Lista de compras não encontrada.");
        Banco.tabela("listas_compras").remover("id_lista_compras", id);
        Banco.tabela("listas_compras_produtos").remover("id_lista_compras", id);
        return sucesso(true);
    }

    /** Products whose name holds "busca", grouped by place (optionally of one city/state), a page of places at a time. */
    static Object buscaProdutos(Requisicao req) {
        String busca = RotasSincronizacao.chave(req.param("busca", ""));
        String cidade = RotasSincronizacao.chave(req.param("cidade", "")), estado = RotasSincronizacao.chave(req.param("estado", ""));
        Map<Integer, List<JSONObject>> porLocal = new LinkedHashMap<>();
        for (JSONObject p : Banco.tabela("produtos").todos()) {
            if (!RotasSincronizacao.chave(p.opt("produto")).contains(busca)) continue;
            JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", p.optInt("id_estabelecimento"));
            if (e == null) continue;
            if (!cidade.isEmpty() && !RotasSincronizacao.chave(e.opt("cidade")).equals(cidade)) continue;
            if (!estado.isEmpty() && !RotasSincronizacao.chave(e.opt("estado")).equals(estado)) continue;
            porLocal.computeIfAbsent(e.optInt("id_estabelecimento"), k -> new ArrayList<>())
                    .add(por(Banco.copia(p), "img_estabelecimento", e.opt("img")));
        }
        List<Integer> ids = new ArrayList<>(porLocal.keySet());
        int inicio = Math.max(0, req.paramInt("pag")) * POR_PAGINA;
        JSONArray r = new JSONArray();
        for (int i = inicio; i < Math.min(ids.size(), inicio + POR_PAGINA); i++) {
            JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", ids.get(i));
            r.put(obj("estabelecimento", e, "produtos", lista(porLocal.get(ids.get(i)))));
        }
        return r;
    }

    static Object produtosEstabelecimento(Requisicao req) {
        int id = req.paramInt("id_estabelecimento");
        JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", id);
        if (e == null) return erro("Estabelecimento não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject p : Banco.tabela("produtos").onde("id_estabelecimento", id)) r.add(por(Banco.copia(p), "img_estabelecimento", e.opt("img")));
        return lista(r);
    }

    /** Shares the user sees (to everyone, to him, or his own), newest first, with the product's likes and shares. */
    static Object produtosCompartilhados(Requisicao req) {
        JSONObject u = usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        int id = u.optInt("id_usuario");
        Tabela compartilhados = Banco.tabela("produtos_compartilhados"), curtidas = Banco.tabela("produtos_curtidas");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject c : compartilhados.todos()) {
            if (c.optInt("id_destino") != 0 && c.optInt("id_destino") != id && c.optInt("id_usuario") != id) continue;
            int idProduto = c.optInt("id_produto");
            JSONObject p = Banco.tabela("produtos").primeiro("id_produto", idProduto);
            JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", c.optInt("id_estabelecimento"));
            JSONObject quem = Banco.tabela("usuarios").primeiro("id_usuario", c.optInt("id_usuario"));
            if (p == null || e == null || quem == null) continue;
            boolean curtiu = !curtidas.filtrar(l -> l.optInt("id_produto") == idProduto && l.optInt("id_usuario") == id).isEmpty();
            r.add(0, obj("id_compartilhamento", c.optInt("id_compartilhamento"),
                    "apelido", quem.optString("apelido", quem.optString("nome")), "foto_perfil", quem.optString("foto_perfil"),
                    "compartilhado", compartilhados.onde("id_produto", idProduto).size(),
                    "curtidas", curtidas.onde("id_produto", idProduto).size(), "curtiu", curtiu ? 1 : 0,
                    "id_estabelecimento", e.optInt("id_estabelecimento"), "estabelecimento", e.optString("estabelecimento"),
                    "cidade", e.optString("cidade"), "bairro", e.optString("bairro"), "img_estabelecimento", e.optString("img"),
                    "id_produto", idProduto, "produto", p.optString("produto"), "valor", p.optDouble("valor", 0),
                    "img_produto", p.optString("img"), "id_origem_usuario", c.optInt("id_usuario")));
        }
        return lista(r);
    }

    static Object curtir(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        int idUsuario = req.paramInt("id_usuario"), idProduto = req.paramInt("id_produto");
        if (Banco.tabela("produtos").primeiro("id_produto", idProduto) == null) return erro("Produto não encontrado.");
        Tabela curtidas = Banco.tabela("produtos_curtidas");
        curtidas.removerSe(l -> l.optInt("id_produto") == idProduto && l.optInt("id_usuario") == idUsuario);
        if (req.paramInt("curtir") == 1) {
            curtidas.inserir(obj("id_usuario", idUsuario, "id_produto", idProduto, "id_estabelecimento", req.paramInt("id_estabelecimento")));
        }
        return sucesso(true);
    }

    /** A share to everyone (destino 0) or to one friend. */
    static Object compartilhar(Requisicao req, int destino) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        if (Banco.tabela("produtos").primeiro("id_produto", req.paramInt("id_produto")) == null) return erro("Produto não encontrado.");
        if (req.tem("id_amigo") && Banco.tabela("usuarios").primeiro("id_usuario", destino) == null) return erro("Amigo não encontrado.");
        Banco.tabela("produtos_compartilhados").inserir(obj("id_usuario", req.paramInt("id_usuario"), "id_destino", destino,
                "id_estabelecimento", req.paramInt("id_estabelecimento"), "id_produto", req.paramInt("id_produto"),
                "id_origem_usuario", req.paramInt("id_origem_usuario")), "id_compartilhamento");
        return sucesso(true);
    }

    /** A new place of the user (id 0) or a new name for one of his places. */
    static Object salvarEndereco(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        int idUsuario = req.paramInt("id_usuario"), id = req.paramInt("id_usuario_endereco");
        Tabela enderecos = Banco.tabela("enderecos");
        JSONObject e;
        if (id > 0) {
            e = enderecos.primeiro("id_usuario_endereco", id);
            if (e == null || e.optInt("id_usuario") != idUsuario) return erro("Local não encontrado.");
        } else {
            e = enderecos.inserir(obj("id_usuario", idUsuario, "id_endereco", 0), "id_usuario_endereco");
        }
        por(e, "local_endereco", req.param("local_endereco", ""));
        return sucesso(true, "id_usuario_endereco", e.optInt("id_usuario_endereco"));
    }

    static Object excluirEndereco(Requisicao req) {
        int id = req.paramInt("id_usuario_endereco");
        JSONObject e = Banco.tabela("enderecos").primeiro("id_usuario_endereco", id);
        if (id <= 0 || e == null || e.optInt("id_usuario") != req.paramInt("id_usuario")) return erro("Local não encontrado.");
        Banco.tabela("enderecos").remover("id_usuario_endereco", id);
        Banco.tabela("estabelecimentos_seguidos").remover("id_usuario_endereco", id);
        return sucesso(true);
    }
}
