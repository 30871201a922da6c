// Stand-in web server (not app code): account endpoints called by controllers/ControllerUsuarios.
package servidor;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Random;

import static servidor.Respostas.*;

public class RotasConta {

    public static void registrar() {
        Servidor.rota("wLogin.php", RotasConta::login);
        Servidor.rota("wCadastro.php", RotasConta::cadastro);
        Servidor.rota("wLogOff.php", RotasConta::logoff);
        Servidor.rota("wTrocarSenhaEsquecida.php", RotasConta::trocarSenhaEsquecida);
        Servidor.rota("wEditarUsuarioDados.php", RotasConta::editarDados);
    }

    /** Digits only, with the country code 55 when it is missing (as UsuarioDao.get does offline). */
    public static String celular(String texto) {
        if (texto == null) return "";
        String d = texto.replaceAll("[^0-9]", "");
        return d.length() >= 10 && d.length() < 12 ? "55" + d : d;
    }

    /** SHA-1 as 40 lowercase hex digits: the form the app stores and compares (EncodeUtil.makeSHA1Hash). */
    public static String sha1(String texto) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-1").digest(texto.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : h) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The account of that phone (any format), or null. */
    public static JSONObject usuarioPorCelular(String texto) {
        String c = celular(texto);
        return c.isEmpty() ? null : Banco.tabela("usuarios").primeiro("celular", c);
    }

    static Object login(Requisicao req) throws Exception {
        String senha = req.param("senha", "");
        if (celular(req.param("celular")).length() < 12) return erro("Celular inválido.");
        if (senha.isEmpty()) return erro("A senha deve ser informada.");
        JSONObject u = usuarioPorCelular(req.param("celular"));
        if (u == null) return erro("Celular não cadastrado.");
        // the app sends the typed password, or the stored SHA-1 it got back (InformacoesPessoaisFragment.login)
        if (!sha1(senha).equals(u.optString("senha")) && !senha.equals(u.optString("senha"))) return erro("Senha incorreta.");
        String gcm = req.param("gcm_regid");
        if (gcm != null && !gcm.isEmpty()) por(u, "gcm_regid", gcm);
        return de(Banco.copia(u));
    }

    static Object cadastro(Requisicao req) throws Exception {
        String nome = req.param("nome", "").trim();
        String sobrenome = req.param("sobrenome", "").trim();
        String cel = celular(req.param("celular"));
        String senha = req.param("senha", "");
        if (nome.isEmpty()) return erro("É necessário informar o seu nome");
        if (cel.length() < 12) return erro("Celular inválido.");
        if (!cel.equals(celular(req.param("celularC")))) return erro("A confirmação do celular deve ser igual ao celular.");
        if (senha.isEmpty()) return erro("É necessário informar a senha");
        if (usuarioPorCelular(cel) != null) return erro("Este celular já está cadastrado.");
        Tabela usuarios = Banco.tabela("usuarios");
        int id = usuarios.proximoId("id_usuario");
        String nascimento = req.param("dataNascimento", "");
        JSONObject u = obj("id_usuario", id, "celular", cel, "email", "", "senha", sha1(senha),
                "gcm_regid", req.param("gcm_regid", ""), "nome", sobrenome.isEmpty() ? nome : nome + " " + sobrenome,
                "sobrenome", sobrenome, "celular_validado", 0, "id_amigo", 0, "sexo", req.paramInt("sexo"),
                "foto_perfil", "/imagens/usuarios/" + id + ".png",
                "data_nascimento", nascimento.length() == 10 ? nascimento + " 00:00:00" : nascimento,
                "sobre_mim", "", "site", "", "cpf", "", "pontos", "0", "apelido", nome, "telefone", "");
        usuarios.inserir(u);
        return de(Banco.copia(u));
    }

    static Object logoff(Requisicao req) {
        JSONObject u = RotasSincronizacao.usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        // the device logged off: no more push messages to it
        por(u, "gcm_regid", "");
        return sucesso(true);
    }

    static Object trocarSenhaEsquecida(Requisicao req) throws Exception {
        JSONObject u = usuarioPorCelular(req.param("celular"));
        if (u == null) return erro("Celular não cadastrado.");
        String nova = String.format("%06d", new Random().nextInt(1000000));
        por(u, "senha", sha1(nova));
        // what the SMS to the phone would carry
        Banco.tabela("sms").inserir(obj("celular", u.optString("celular"), "mensagem", "Sua nova senha é " + nova));
        return sucesso(true);
    }

    static Object editarDados(Requisicao req) {
        JSONObject u = RotasSincronizacao.usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        String nascimento = req.param("data_nascimento", "");
        if (!nascimento.matches("\\d{2}/\\d{2}/\\d{4}")) return erro("Data de nascimento inválida.");
        por(u, "apelido", req.param("apelido", ""));
        por(u, "site", req.param("site", ""));
        por(u, "sobre_mim", req.param("sobre_mim", ""));
        por(u, "data_nascimento", nascimento.substring(6) + "-" + nascimento.substring(3, 5) + "-" + nascimento.substring(0, 2) + " 00:00:00");
        return sucesso(true);
    }
}
