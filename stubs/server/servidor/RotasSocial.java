// Stand-in web server (not app code): endpoints of the social area (friends, invitations, messages).
package servidor;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static servidor.Respostas.*;

public class RotasSocial {

    /** Tipo of a message whose partner is a user (TrocaMensagensActivity.TIPO_USUARIO); 2 = establishment. */
    static final int TIPO_USUARIO = 1;

    public static void registrar() {
        Servidor.rota("wGetAmigos.php", RotasSocial::amigos);
        Servidor.rota("wConvidarAmigo.php", RotasSocial::convidar);
        Servidor.rota("wExcluirAmigo.php", RotasSocial::excluir);
        Servidor.rota("wGetMensagens.php", RotasSocial::mensagens);
        Servidor.rota("wEnviarMensagem.php", RotasSocial::enviar);
    }

    static JSONObject usuario(int id) {
        return Banco.tabela("usuarios").primeiro("id_usuario", id);
    }

    static boolean saoAmigos(int a, int b) {
        return !Banco.tabela("amigos").filtrar(r -> r.optInt("id_usuario") == a && r.optInt("id_amigo") == b).isEmpty();
    }

    static Object amigos(Requisicao req) {
        int id = req.paramInt("id_usuario");
        if (usuario(id) == null) return erro("Usuário não encontrado.");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject a : Banco.tabela("amigos").onde("id_usuario", id)) {
            JSONObject u = usuario(a.optInt("id_amigo"));
            if (u != null)
                r.add(obj("id_amigo", u.optInt("id_usuario"), "nome", u.optString("nome"), "foto_perfil", u.optString("foto_perfil")));
        }
        if (r.isEmpty()) return erro("Você ainda não tem amigos. Convide os seus!");
        return lista(r);
    }

    /** A known phone becomes a friend of both; an unknown one stays as an invitation. */
    static Object convidar(Requisicao req) {
        int id = req.paramInt("id_usuario");
        JSONObject eu = usuario(id);
        if (eu == null) return erro("Usuário não encontrado.");
        String celular = RotasConta.celular(req.param("celular_amigo"));
        String nome = req.param("nome_amigo", "").trim();
        if (celular.length() < 12) return erro("Celular do amigo inválido.");
        if (celular.equals(eu.optString("celular"))) return erro("Este celular é o seu.");
        JSONObject amigo = Banco.tabela("usuarios").primeiro("celular", celular);
        if (amigo != null) {
            int idAmigo = amigo.optInt("id_usuario");
            if (saoAmigos(id, idAmigo)) return erro(amigo.optString("nome") + " já é seu amigo.");
            Banco.tabela("amigos").inserir(obj("id_usuario", id, "id_amigo", idAmigo));
            Banco.tabela("amigos").inserir(obj("id_usuario", idAmigo, "id_amigo", id));
            return sucesso(amigo.optString("nome") + " foi adicionado aos seus amigos.");
        }
        Tabela convites = Banco.tabela("convites");
        if (!convites.filtrar(r -> r.optInt("id_usuario") == id && celular.equals(r.optString("celular_amigo"))).isEmpty())
            return erro("Convite já enviado para este celular.");
        convites.inserir(obj("id_convite", 0, "id_usuario", id, "celular_amigo", celular, "nome_amigo", nome), "id_convite");
        return sucesso("Convite enviado para " + (nome.isEmpty() ? celular : nome) + ".");
    }

    static Object excluir(Requisicao req) {
        int id = req.paramInt("id_usuario");
        int idAmigo = req.paramInt("id_amigo");
        if (!saoAmigos(id, idAmigo)) return erro("Amigo não encontrado.");
        Banco.tabela("amigos").removerSe(r -> (r.optInt("id_usuario") == id && r.optInt("id_amigo") == idAmigo)
                || (r.optInt("id_usuario") == idAmigo && r.optInt("id_amigo") == id));
        return sucesso("Amigo removido.");
    }

    /** The user's messages (sent and received) from "data" on, oldest first, each with its contact's name and photo. */
    static Object mensagens(Requisicao req) {
        int id = req.paramInt("id_usuario");
        if (usuario(id) == null) return erro("Usuário não encontrado.");
        String desde = req.param("data", "");
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject m : Banco.tabela("mensagens").filtrar(m -> (m.optInt("origem") == id || m.optInt("destino") == id)
                && m.optString("data_enviada").compareTo(desde) >= 0)) {
            // The contact: who sent a received message, where a sent one went.
            int outro = m.optInt("origem") == id ? m.optInt("destino") : m.optInt("origem");
            JSONObject contato = obj("id_user", outro, "nome", "", "foto", "");
            if (m.optInt("tipo") == TIPO_USUARIO) {
                JSONObject u = usuario(outro);
                if (u != null) contato = obj("id_user", outro, "nome", u.optString("nome"), "foto", u.optString("foto_perfil"));
            } else {
                JSONObject e = Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", outro);
                if (e != null) contato = obj("id_user", outro, "nome", e.optString("estabelecimento"), "foto", e.optString("img"));
            }
            r.add(Banco.juntar(m, contato));
        }
        r.sort((a, b) -> Integer.compare(a.optInt("id_mensagem"), b.optInt("id_mensagem")));
        return lista(r);
    }

    static Object enviar(Requisicao req) {
        int id = req.paramInt("id_usuario");
        int destino = req.paramInt("id_destino");
        int tipo = req.paramInt("tipo");
        String texto = req.param("mensagem", "").trim();
        if (usuario(id) == null) return erro("Usuário não encontrado.");
        if (texto.isEmpty()) return erro("Escreva a mensagem.");
        if (tipo == TIPO_USUARIO ? usuario(destino) == null
                : Banco.tabela("estabelecimentos").primeiro("id_estabelecimento", destino) == null)
            return erro("Destinatário não encontrado.");
        JSONObject m = Banco.tabela("mensagens").inserir(obj("id_mensagem", 0, "tipo", tipo, "origem", id,
                "destino", destino, "mensagem", texto, "enviada_por", id,
                "data_enviada", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "data_lida", "", "is_lida", 0), "id_mensagem");
        return sucesso("Mensagem enviada.", "id_mensagem", m.optInt("id_mensagem"));
    }
}
