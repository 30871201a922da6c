// Stand-in web server (not app code): endpoints of promotions, reservations and agenda
// (controllers/ControllerPromocoes and controllers/ControllerAgendas).
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static servidor.Respostas.*;

public class RotasPromocoes {

    static final int POR_PAGINA = 10;

    public static void registrar() {
        Servidor.rota("wGetPromocoes.php", RotasPromocoes::promocoes);
        Servidor.rota("wGetPromocoesEstabelecimento.php", RotasPromocoes::promocoesEstabelecimento);
        Servidor.rota("wGetFuncionariosEstabelecimento.php", RotasPromocoes::funcionarios);
        Servidor.rota("wGetHorariosEstabelecimento.php", RotasPromocoes::horarios);
        Servidor.rota("wSalvarReserva.php", RotasPromocoes::salvarReserva);
        Servidor.rota("wSalvarCompromisso.php", RotasPromocoes::salvarCompromisso);
    }

    /** Active and valid today (data_inicio..data_fim compared on the date part). */
    static boolean emVigor(JSONObject p) {
        String hoje = LocalDate.now().toString();
        String inicio = p.optString("data_inicio"), fim = p.optString("data_fim");
        return p.optInt("is_ativa") == 1 && inicio.substring(0, Math.min(10, inicio.length())).compareTo(hoje) <= 0
                && (fim.isEmpty() || fim.substring(0, Math.min(10, fim.length())).compareTo(hoje) >= 0);
    }

    /** Page pag (from 0) of the valid promotions whose title, text or place contains busca, in cidade/estado when sent. */
    static Object promocoes(Requisicao req) {
        int idUsuario = req.paramInt("id_usuario");
        if (idUsuario > 0 && Banco.tabela("usuarios").primeiro("id_usuario", idUsuario) == null) return erro("Usuário não encontrado.");
        String busca = RotasSincronizacao.chave(req.param("busca", ""));
        String cidade = RotasSincronizacao.chave(req.param("cidade", ""));
        String estado = RotasSincronizacao.chave(req.param("estado", ""));
        List<JSONObject> r = Banco.tabela("promocoes").filtrar(p -> emVigor(p)
                && (busca.isEmpty() || (RotasSincronizacao.chave(p.opt("promocao")) + " " + RotasSincronizacao.chave(p.opt("texto_promocional"))
                        + " " + RotasSincronizacao.chave(p.opt("estabelecimento"))).contains(busca))
                && (cidade.isEmpty() || RotasSincronizacao.chave(p.opt("cidade")).equals(cidade))
                && (estado.isEmpty() || RotasSincronizacao.chave(p.opt("estado")).equals(estado)));
        r.sort((a, b) -> a.optInt("id_promocao") - b.optInt("id_promocao"));
        int inicio = Math.max(0, req.paramInt("pag")) * POR_PAGINA;
        return lista(inicio >= r.size() ? new ArrayList<>() : r.subList(inicio, Math.min(r.size(), inicio + POR_PAGINA)));
    }

    static Object promocoesEstabelecimento(Requisicao req) {
        int id = req.paramInt("id_estabelecimento");
        if (Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", id) == null) return erro("Estabelecimento não encontrado.");
        return lista(Banco.tabela("promocoes").filtrar(p -> p.optInt("id_estabelecimento") == id && emVigor(p)));
    }

    static Object funcionarios(Requisicao req) {
        JSONObject est = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", req.paramInt("id_estabelecimento"));
        if (est == null) return erro("Estabelecimento não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject f : Banco.tabela("funcionarios_estabelecimentos").onde("id_estabelecimento", est.optInt("id_estabelecimento"))) {
            r.add(obj("id_usuario", f.optInt("id_usuario"), "nome", f.optString("nome")));
        }
        if (r.isEmpty()) return erro("O estabelecimento não tem funcionários para reservas.");
        return lista(r);
    }

    /** "8:00" or "08:00" as "08:00". */
    static String hora(String h) {
        String[] p = (h == null ? "" : h.trim()).split(":");
        try {
            return String.format("%02d:%02d", Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1].substring(0, 2)) : 0);
        } catch (Exception e) {
            return "";
        }
    }

    /** Calendar day of week (1 = Sunday ... 7 = Saturday) of a date. */
    static int diaSemana(LocalDate d) {
        return d.getDayOfWeek().getValue() % 7 + 1;
    }

    /** Seats of the place at that weekday and hour (0 when closed): rows {dias_semana "1..7", abre, fecha, vagas}, hourly slots abre..fecha. */
    static int vagas(int idEstabelecimento, int diaSemana, String hora) {
        for (JSONObject h : Banco.tabela("horarios_estabelecimentos").onde("id_estabelecimento", idEstabelecimento)) {
            if (!h.optString("dias_semana").contains(String.valueOf(diaSemana))) continue;
            if (!hora.endsWith(":00")) continue;
            if (hora.compareTo(hora(h.optString("abre"))) >= 0 && hora.compareTo(hora(h.optString("fecha"))) <= 0) return h.optInt("vagas");
        }
        return 0;
    }

    /** Seats already booked at the place on that date and hour. */
    static int reservadas(int idEstabelecimento, String data, String hora) {
        int n = 0;
        for (JSONObject r : Banco.tabela("reservas").onde("id_estabelecimento", idEstabelecimento)) {
            if (r.optInt("is_reserva") == 1 && r.optString("data_reserva").startsWith(data) && hora(r.optString("horario")).equals(hora)) n += r.optInt("vagas");
        }
        return n;
    }

    /**
     * The staff member's weekly hours with seats left. No date is sent, so each weekday counts the
     * bookings of its next date from today on.
     */
    static Object horarios(Requisicao req) {
        int idEst = req.paramInt("id_estabelecimento");
        if (Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", idEst) == null) return erro("Estabelecimento não encontrado.");
        if (Banco.tabela("funcionarios_estabelecimentos").filtrar(f -> f.optInt("id_estabelecimento") == idEst
                && f.optInt("id_usuario") == req.paramInt("id_funcionario")).isEmpty()) return erro("Funcionário não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            for (int h = 0; h < 24; h++) {
                String hora = String.format("%02d:00", h);
                int vagas = vagas(idEst, diaSemana(d), hora);
                int reservadas = reservadas(idEst, d.toString(), hora);
                if (vagas > reservadas) r.add(obj("dia_semana", diaSemana(d), "hora", hora, "vagas", reservadas + "/" + vagas));
            }
        }
        r.sort((a, b) -> a.optInt("dia_semana") != b.optInt("dia_semana") ? a.optInt("dia_semana") - b.optInt("dia_semana")
                : a.optString("hora").compareTo(b.optString("hora")));
        return lista(r);
    }

    static Object salvarReserva(Requisicao req) throws Exception {
        JSONObject u = RotasSincronizacao.usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        JSONObject est = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", req.paramInt("id_estabelecimento"));
        if (est == null) return erro("Estabelecimento não encontrado.");
        int idEst = est.optInt("id_estabelecimento");
        LocalDate data;
        try {
            data = LocalDate.parse(req.param("data_reserva", "").substring(0, 10));
        } catch (Exception e) {
            return erro("Data da reserva inválida.");
        }
        String hora = hora(req.param("horario"));
        int pessoas = Math.max(1, req.paramInt("vagas"));
        int vagas = hora.isEmpty() ? 0 : vagas(idEst, diaSemana(data), hora);
        if (vagas == 0) return erro("O estabelecimento não atende neste horário.");
        if (LocalDateTime.parse(data + "T" + hora).isBefore(LocalDateTime.now())) return erro("Este horário já passou.");
        if (reservadas(idEst, data.toString(), hora) + pessoas > vagas) return erro("Não há mais vagas neste horário.");
        JSONArray produtos = new JSONArray(req.param("produtos", "[]"));
        for (int i = 0; i < produtos.length(); i++) {
            int idProduto = produtos.getJSONObject(i).optInt("id_produto");
            if (Banco.tabela("produtos").filtrar(p -> p.optInt("id_produto") == idProduto && p.optInt("id_estabelecimento") == idEst).isEmpty())
                return erro("Produto não encontrado no estabelecimento.");
        }
        JSONObject r = Banco.tabela("reservas").inserir(obj("id_usuario", u.optInt("id_usuario"), "id_estabelecimento", idEst,
                "compromisso", "", "estabelecimento", est.optString("estabelecimento"), "telefone", est.optString("telefone"),
                "data_reserva", data + " " + hora + ":00", "horario", hora, "vagas", pessoas, "is_reserva", 1,
                "nome_funcionario", req.param("nome_funcionario", ""), "is_confirmada", "Aguardando confirmação"), "id_reserva");
        for (int i = 0; i < produtos.length(); i++) {
            JSONObject p = produtos.getJSONObject(i);
            Banco.tabela("reservas_produtos").inserir(obj("id_reserva", r.optInt("id_reserva"), "id_produto", p.optInt("id_produto"),
                    "quantidade", p.optInt("quantidade")));
        }
        return sucesso(true, "id_reserva", r.optInt("id_reserva"), "is_confirmada", r.optString("is_confirmada"));
    }

    static Object salvarCompromisso(Requisicao req) throws Exception {
        JSONObject u = RotasSincronizacao.usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        String compromisso = req.param("compromisso", "").trim();
        if (compromisso.isEmpty()) return erro("Informe o compromisso.");
        String data = req.param("data_reserva", "");
        if (data.length() < 10) return erro("Data do compromisso inválida.");
        JSONObject r = Banco.tabela("reservas").inserir(obj("id_usuario", u.optInt("id_usuario"), "id_estabelecimento", 0,
                "compromisso", compromisso, "estabelecimento", "", "telefone", "", "data_reserva", data,
                "horario", hora(req.param("horario")), "vagas", 0, "is_reserva", 0, "nome_funcionario", "",
                "is_confirmada", ""), "id_reserva");
        JSONArray convidados = new JSONArray(req.param("convidados", "[]"));
        for (int i = 0; i < convidados.length(); i++)
            Banco.tabela("convidados_reunioes").inserir(obj("id_reserva", r.optInt("id_reserva"), "celular", RotasConta.celular(convidados.optString(i))));
        return sucesso(true, "id_reserva", r.optInt("id_reserva"));
    }
}
