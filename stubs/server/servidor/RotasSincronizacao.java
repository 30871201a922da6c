// Stand-in web server (not app code): endpoints of the services/* sync threads and the geocode lookup.
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static servidor.Respostas.*;

public class RotasSincronizacao {

    public static void registrar() {
        Servidor.rota("wUsuarioAgenda.php", RotasSincronizacao::agenda);
        Servidor.rota("wGetLocalizadorPromocoes.php", RotasSincronizacao::localizadorPromocoes);
        Servidor.rota("wGetLocalizador.php", RotasSincronizacao::localizador);
        Servidor.rota("wGetEnderecosUsuario.php", RotasSincronizacao::enderecos);
        Servidor.rota("wGetListaCompras.php", RotasSincronizacao::listasCompras);
        Servidor.rota("wSeguindo.php", RotasSincronizacao::seguindo);
        Servidor.rota("wGetProdutos.php", req -> lista(Banco.tabela("produtos").todos()));
        Servidor.rota("wGetCategorias.php", RotasSincronizacao::categorias);
        Servidor.rota("wGetListaComprasModelosCompleto.php", RotasSincronizacao::modelos);
        // Google geocode: https://maps.googleapis.com/maps/api/geocode/json?latlng=LAT,LNG or ?address=...
        Servidor.rota("json", RotasSincronizacao::geocode);
    }

    /** The user of id_usuario, or null. */
    static JSONObject usuario(Requisicao req) {
        return Banco.tabela("usuarios").primeiro("id_usuario", req.paramInt("id_usuario"));
    }

    /** Text compared without case, accents or surrounding blanks (city and state names). */
    public static String chave(Object texto) {
        if (texto == null || texto == JSONObject.NULL) return "";
        return Normalizer.normalize(String.valueOf(texto), Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase();
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    public static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Object agenda(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        List<JSONObject> reservas = new ArrayList<>(), compromissos = new ArrayList<>();
        for (JSONObject r : Banco.tabela("reservas").onde("id_usuario", req.paramInt("id_usuario"))) {
            (r.optInt("is_reserva") == 1 ? reservas : compromissos).add(r);
        }
        return de(lista(reservas), lista(compromissos));
    }

    /** Active promotions (today within data_inicio..data_fim) of places the user follows or in the cities of the user's addresses. */
    static Object localizadorPromocoes(Requisicao req) {
        JSONObject u = usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        int id = u.optInt("id_usuario");
        Set<Integer> seguidos = new LinkedHashSet<>();
        for (JSONObject s : Banco.tabela("estabelecimentos_seguidos").onde("id_usuario", id)) seguidos.add(s.optInt("id_estabelecimento"));
        Set<String> cidades = new LinkedHashSet<>();
        for (JSONObject e : Banco.tabela("enderecos").onde("id_usuario", id)) cidades.add(chave(e.opt("cidade")) + "/" + chave(e.opt("estado")));
        String hoje = agora().substring(0, 10);
        List<JSONObject> promocoes = new ArrayList<>();
        Set<Integer> idsEst = new LinkedHashSet<>();
        for (JSONObject p : Banco.tabela("promocoes").todos()) {
            if (p.optInt("is_ativa") != 1) continue;
            if (p.optString("data_inicio").compareTo(hoje) > 0 || p.optString("data_fim", "9999").substring(0, Math.min(10, p.optString("data_fim", "9999").length())).compareTo(hoje) < 0) continue;
            JSONObject est = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", p.optInt("id_estabelecimento"));
            boolean naCidade = est != null && cidades.contains(chave(est.opt("cidade")) + "/" + chave(est.opt("estado")));
            if (!seguidos.contains(p.optInt("id_estabelecimento")) && !naCidade) continue;
            promocoes.add(p);
            if (est != null) idsEst.add(est.optInt("id_estabelecimento"));
        }
        List<JSONObject> estabelecimentos = new ArrayList<>();
        for (int e : idsEst) estabelecimentos.add(Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", e));
        return de(lista(estabelecimentos), lista(promocoes));
    }

    /**
     * Products of the city/state sent, changed after "data" (all when no data), whose names contain an item of
     * the user's shopping lists (without case, as ListaCompraDao matches them), and their places.
     */
    static Object localizador(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        String cidade = chave(req.param("cidade")), estado = chave(req.param("estado"));
        String desde = req.param("data", "");
        List<String> itens = new ArrayList<>();
        for (JSONObject l : Banco.tabela("listas_compras").onde("id_usuario", req.paramInt("id_usuario")))
            for (JSONObject i : Banco.tabela("listas_compras_produtos").onde("id_lista_compras", l.optInt("id_lista_compras")))
                itens.add(i.optString("produto").toUpperCase());
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject e : Banco.tabela("estabelecimentos").filtrar(e -> chave(e.opt("cidade")).equals(cidade) && chave(e.opt("estado")).equals(estado)))
            ids.add(e.optInt("id_estabelecimento"));
        List<JSONObject> produtos = Banco.tabela("produtos").filtrar(p -> ids.contains(p.optInt("id_estabelecimento"))
                && (desde.isEmpty() || p.optString("ultima_atualizacao").compareTo(desde) > 0)
                && itens.stream().anyMatch(p.optString("produto").toUpperCase()::contains));
        Set<Integer> comProdutos = new LinkedHashSet<>();
        for (JSONObject p : produtos) comProdutos.add(p.optInt("id_estabelecimento"));
        return de(lista(Banco.tabela("estabelecimentos").filtrar(e -> comProdutos.contains(e.optInt("id_estabelecimento")))), lista(produtos));
    }

    static Object enderecos(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        return lista(Banco.tabela("enderecos").onde("id_usuario", req.paramInt("id_usuario")));
    }

    static Object listasCompras(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        JSONArray listas = new JSONArray();
        for (JSONObject l : Banco.tabela("listas_compras").onde("id_usuario", req.paramInt("id_usuario"))) {
            List<JSONObject> itens = Banco.tabela("listas_compras_produtos").onde("id_lista_compras", l.optInt("id_lista_compras"));
            listas.put(obj("listaCompra", de(l), "produtos", de(lista(itens))));
        }
        return de(listas);
    }

    /** Each followed place: the place's columns joined with the follow row (id_usuario is the follower). */
    static Object seguindo(Requisicao req) {
        if (usuario(req) == null) return erro("Usuário não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject s : Banco.tabela("estabelecimentos_seguidos").onde("id_usuario", req.paramInt("id_usuario"))) {
            JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", s.optInt("id_estabelecimento"));
            if (e != null) r.add(Banco.juntar(e, s));
        }
        return lista(r);
    }

    static Object categorias(Requisicao req) {
        List<JSONObject> r = Banco.tabela("categorias").todos();
        r.sort(Comparator.comparing(c -> chave(c.opt("categoria"))));
        return lista(r);
    }

    static Object modelos(Requisicao req) {
        JSONArray modelos = new JSONArray();
        for (JSONObject m : Banco.tabela("modelos_listas_compras").todos()) {
            modelos.put(de(m, lista(Banco.tabela("modelos_produtos").onde("id_modelo_lista_compras", m.optInt("id_modelo_lista_compras")))));
        }
        return de(modelos);
    }

    private static final String[][] ESTADOS = {{"RJ", "Rio de Janeiro"}, {"SP", "São Paulo"}, {"MG", "Minas Gerais"},
            {"ES", "Espírito Santo"}, {"PR", "Paraná"}, {"SC", "Santa Catarina"}, {"RS", "Rio Grande do Sul"},
            {"BA", "Bahia"}, {"DF", "Distrito Federal"}};

    /** The seeded address or place nearest to latlng, in the Google geocode shape (parts the place lacks are left out). */
    static Object geocode(Requisicao req) {
        // Neither branch reads a key parameter, so requests without an API key are answered
        // normally here, unlike Google's geocode service, which requires a key and answers
        // REQUEST_DENIED without a valid one.
        if (req.tem("address")) {
            // Forward: "street, number, city" answers the seeded place on that street in that city.
            String busca = chave(req.param("address"));
            List<JSONObject> ruas = new ArrayList<>(Banco.tabela("enderecos").todos());
            ruas.addAll(Banco.tabela("estabelecimentos").todos());
            for (JSONObject l : ruas) {
                String rua = chave(l.opt("endereco"));
                if (!rua.isEmpty() && busca.startsWith(rua) && busca.contains(chave(l.opt("cidade"))) && !l.optString("latitude").isEmpty()) {
                    JSONObject local = obj("lat", Double.parseDouble(l.optString("latitude")), "lng", Double.parseDouble(l.optString("longitude")));
                    // A forward match here gives only geometry.location, and only for the first
                    // seeded row that matches. Google's forward results also carry
                    // address_components, formatted_address, place_id and types, and can list
                    // several candidates.
                    return obj("results", de(obj("geometry", obj("location", local))), "status", "OK");
                }
            }
            return obj("results", new JSONArray(), "status", "ZERO_RESULTS");
        }
        String[] ll = req.param("latlng", "").split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            return obj("results", new JSONArray(), "status", "INVALID_REQUEST");
        }
        JSONObject melhor = null;
        double menor = Double.MAX_VALUE;
        List<JSONObject> locais = new ArrayList<>(Banco.tabela("enderecos").todos());
        locais.addAll(Banco.tabela("estabelecimentos").todos());
        for (JSONObject l : locais) {
            double la, lo;
            try {
                la = Double.parseDouble(l.optString("latitude").replace(',', '.'));
                lo = Double.parseDouble(l.optString("longitude").replace(',', '.'));
            } catch (NumberFormatException e) {
                continue;
            }
            if (la == 0 && lo == 0) continue;
            double d = (la - lat) * (la - lat) + (lo - lng) * (lo - lng);
            // The nearest seeded row wins with no distance limit, so a valid latlng far from every
            // seeded point still answers OK with that row. Google returns addresses near the given
            // point, or ZERO_RESULTS where there are none.
            if (d < menor) {
                menor = d;
                melhor = l;
            }
        }
        if (melhor == null) return obj("results", new JSONArray(), "status", "ZERO_RESULTS");
        String uf = melhor.optString("estado"), nomeEstado = uf;
        // Only the nine states in ESTADOS get a full name here; any other UF stays as its
        // abbreviation in long_name, where Google gives the state's full name.
        for (String[] e : ESTADOS) if (e[0].equalsIgnoreCase(uf)) nomeEstado = e[1];
        String cidade = melhor.optString("cidade");
        JSONArray componentes = de(
                componente(melhor.optString("numero"), melhor.optString("numero"), "street_number"),
                componente(melhor.optString("endereco"), melhor.optString("endereco"), "route"),
                componente(melhor.optString("bairro"), melhor.optString("bairro"), "sublocality"),
                componente(cidade, cidade, "locality"),
                componente(cidade, cidade, "administrative_area_level_2"),
                componente(nomeEstado, uf, "administrative_area_level_1"),
                componente("Brasil", "BR", "country"),
                componente(melhor.optString("cep"), melhor.optString("cep"), "postal_code"));
        for (int i = componentes.length() - 1; i >= 0; i--)
            if (componentes.optJSONObject(i).optString("long_name").isEmpty()) componentes.remove(i);
        String endereco = melhor.optString("endereco") + ", " + melhor.optString("numero") + " - " + melhor.optString("bairro") + ", " + cidade + " - " + uf;
        // geometry.location repeats the requested latlng, not the coordinates of the row found,
        // and only one result is sent. Google's reverse geocoding returns several results, each
        // with its own location, place_id and types.
        JSONObject resultado = obj("address_components", componentes, "formatted_address", endereco,
                "geometry", obj("location", obj("lat", lat, "lng", lng)));
        return obj("results", de(resultado), "status", "OK");
    }

    private static JSONObject componente(String longo, String curto, String tipo) {
        return obj("long_name", longo, "short_name", curto, "types", de(tipo));
    }
}
