// Stand-in web server (not app code): comandas, orders with their items and totals, delivery
// addresses and the CEP lookup.
package servidor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static servidor.Respostas.*;

public class RotasPedidos {

    public static void registrar() {
        Servidor.rota("wGetEstabelecimentosComandas.php", RotasPedidos::comandas);
        Servidor.rota("wGetItensPedido.php", req -> pedido(req.paramInt("id_pedido"), req));
        Servidor.rota("wAdicionarProdutoPedido.php", RotasPedidos::adicionarProduto);
        Servidor.rota("wExcluirItemPedido.php", RotasPedidos::excluirItem);
        Servidor.rota("wBuscaCep.php", RotasPedidos::cep);
        Servidor.rota("wSalvarEnderecoPedido.php", RotasPedidos::salvarEndereco);
        Servidor.rota("wExcluirEnderecoPedido.php", RotasPedidos::excluirEndereco);
    }

    /** The places where the user has a comanda, with the comanda's status and date. */
    static Object comandas(Requisicao req) {
        if (RotasSincronizacao.usuario(req) == null) return erro("Usuário não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject c : Banco.tabela("comandas").onde("id_usuario", req.paramInt("id_usuario"))) {
            JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", c.optInt("id_estabelecimento"));
            if (e == null) continue;
            r.add(obj("id_estabelecimento", e.optInt("id_estabelecimento"), "nota_geral", e.optInt("nota_geral"), "estabelecimento", e.optString("estabelecimento"),
                    "img", e.optString("img"), "data_controle", c.optString("data_controle"), "status_comanda", c.optString("status_comanda")));
        }
        return lista(r);
    }

    /** [[items], {order with its totals}]; order 0 (not created yet) has no items and zero totals. */
    static Object pedido(int idPedido, Requisicao req) {
        JSONObject p = Banco.tabela("pedidos").primeiro("idpedido", idPedido);
        if (idPedido > 0 && (p == null || p.optInt("idusuario") != req.paramInt("id_usuario"))) return erro("Pedido não encontrado.");
        JSONObject u = RotasSincronizacao.usuario(req);
        List<JSONObject> itens = new ArrayList<>();
        for (JSONObject l : Banco.tabela("pedidos_lancamentos").onde("id_pedido", idPedido)) {
            itens.add(Banco.juntar(l, obj("nome", u == null ? "" : u.optString("nome"))));
        }
        return de(lista(itens), comTotais(p == null ? obj("idpedido", 0, "status_pedido", "A") : p));
    }

    /** The order with its saldo: the items not cancelled, the order's fee rate and discount. */
    static JSONObject comTotais(JSONObject p) {
        double bruto = 0;
        for (JSONObject l : Banco.tabela("pedidos_lancamentos").onde("id_pedido", p.optInt("idpedido"))) {
            if (!"C".equals(l.optString("status_produto"))) bruto += l.optDouble("valor") * l.optInt("quantidade");
        }
        double taxas = Math.round(bruto * p.optDouble("taxa", 0) * 100) / 100.0, desconto = p.optDouble("desconto", 0);
        return Banco.juntar(p, obj("id_pedido", p.optInt("idpedido"), "valorbruto", bruto, "taxas", taxas, "desconto", desconto,
                "valortotal", bruto + taxas - desconto));
    }

    /** One unit of the place's product; the first item creates the order at the chosen address. */
    static Object adicionarProduto(Requisicao req) {
        int idUsuario = req.paramInt("id_usuario"), idPedido = req.paramInt("id_pedido");
        if (RotasSincronizacao.usuario(req) == null) return erro("Usuário não encontrado.");
        JSONObject produto = Banco.tabela("produtos").primeiro("id_produto", req.paramInt("id_produto"));
        if (produto == null) return erro("Produto não encontrado.");
        if (idPedido == 0) {
            JSONObject endereco = Banco.tabela("enderecos").primeiro("id_endereco", req.paramInt("id_endereco"));
            if (endereco == null || endereco.optInt("id_usuario") != idUsuario) return erro("Endereço não encontrado.");
            idPedido = Banco.tabela("pedidos").inserir(obj("idestabelecimento", produto.optInt("id_estabelecimento"), "idusuario", idUsuario,
                    "idendereco", endereco.optInt("id_endereco"), "data_controle", RotasSincronizacao.agora(), "status_pedido", "A",
                    "taxa", 0.1, "desconto", 0), "idpedido").optInt("idpedido");
        }
        JSONObject p = Banco.tabela("pedidos").primeiro("idpedido", idPedido);
        if (p == null || p.optInt("idusuario") != idUsuario) return erro("Pedido não encontrado.");
        if (p.optInt("idestabelecimento") != produto.optInt("id_estabelecimento")) return erro("O produto não é deste estabelecimento.");
        Banco.tabela("pedidos_lancamentos").inserir(obj("id_pedido", idPedido, "produto", produto.optString("produto"), "valor", produto.optDouble("valor"),
                "quantidade", Math.max(1, req.paramInt("quantidade")), "status_produto", "A", "data_controle", RotasSincronizacao.agora(), "observ", ""), "id_lancamento");
        return pedido(idPedido, req);
    }

    static Object excluirItem(Requisicao req) {
        int idPedido = req.paramInt("id_pedido");
        JSONObject p = Banco.tabela("pedidos").primeiro("idpedido", idPedido);
        if (p == null || p.optInt("idusuario") != req.paramInt("id_usuario")) return erro("Pedido não encontrado.");
        int removidos = Banco.tabela("pedidos_lancamentos").removerSe(l -> l.optInt("id_lancamento") == req.paramInt("id_lancamento") && l.optInt("id_pedido") == idPedido);
        if (removidos == 0) return erro("Produto não encontrado no pedido.");
        return pedido(idPedido, req);
    }

    /** Street, district, city and state of a seeded CEP. */
    static Object cep(Requisicao req) {
        String cep = req.param("cep", "").replaceAll("\\D", "");
        for (JSONObject c : Banco.tabela("ceps").todos()) {
            if (c.optString("cep").replaceAll("\\D", "").equals(cep)) return de(c);
        }
        return erro("CEP não encontrado.");
    }

    static Object salvarEndereco(Requisicao req) {
        if (RotasSincronizacao.usuario(req) == null) return erro("Usuário não encontrado.");
        Tabela enderecos = Banco.tabela("enderecos");
        JSONObject e = obj("id_usuario", req.paramInt("id_usuario"), "id_endereco", enderecos.proximoId("id_endereco"), "local_endereco", "", "descricao", "", "ativo", "A");
        for (String campo : new String[]{"cep", "endereco", "numero", "complemento", "bairro", "cidade", "estado", "pais", "latitude", "longitude"}) {
            por(e, campo, req.param(campo, ""));
        }
        enderecos.inserir(e, "id_usuario_endereco");
        return sucesso(true, "id_endereco", e.optInt("id_endereco"));
    }

    static Object excluirEndereco(Requisicao req) {
        int id = req.paramInt("id_endereco"), idUsuario = req.paramInt("id_usuario");
        if (id <= 0 || Banco.tabela("enderecos").removerSe(e -> e.optInt("id_endereco") == id && e.optInt("id_usuario") == idUsuario) == 0) {
            return erro("Endereço não encontrado.");
        }
        return sucesso(true);
    }
}
