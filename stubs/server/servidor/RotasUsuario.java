// Stand-in web server (not app code): endpoints of the user screens (settings, personal photo, SAC, phone validation).
// The settings and SAC screens read only "sucesso": a change or message they send that is refused answers it false.
package servidor;

import org.json.JSONObject;

import java.util.Random;

import static servidor.Respostas.*;
import static servidor.RotasSincronizacao.usuario;

public class RotasUsuario {

    public static void registrar() {
        Servidor.rota("wEditarUsuario.php", RotasUsuario::editarUsuario);
        Servidor.rota("wEditarUsuarioSenha.php", RotasUsuario::editarSenha);
        Servidor.rota("wEditarUsuarioUploadFoto.php", RotasUsuario::uploadFoto);
        Servidor.rota("wContato.php", RotasUsuario::contato);
        Servidor.rota("wValidarCelular.php", RotasUsuario::validarCelular);
    }

    /** id_usuario + email, or id_usuario + celular (a new phone must be validated again: a code goes by SMS). */
    static Object editarUsuario(Requisicao req) {
        JSONObject u = usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        if (req.tem("email")) {
            String email = req.param("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return sucesso(false);
            por(u, "email", email);
        }
        if (req.tem("celular")) {
            String cel = RotasConta.celular(req.param("celular"));
            if (cel.length() < 12) return sucesso(false);
            JSONObject outro = RotasConta.usuarioPorCelular(cel);
            if (outro != null && outro != u) return sucesso(false);
            por(u, "celular", cel);
            por(u, "celular_validado", 0);
            String codigo = String.format("%06d", new Random().nextInt(1000000));
            Tabela v = Banco.tabela("validacoes_celular");
            v.remover("id_usuario", u.optInt("id_usuario"));
            v.inserir(obj("id_usuario", u.optInt("id_usuario"), "codigo", codigo));
            Banco.tabela("sms").inserir(obj("celular", cel, "mensagem", "Seu código de validação é " + codigo));
        }
        return sucesso(true);
    }

    static Object editarSenha(Requisicao req) throws Exception {
        JSONObject u = usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        String nova = req.param("novaSenha", "");
        if (!RotasConta.sha1(req.param("oldSenha", "")).equals(u.optString("senha"))) return sucesso(false);
        if (nova.isEmpty() || !nova.equals(req.param("cnovaSenha", ""))) return erro("Senha e confirma senha não coincidem.");
        por(u, "senha", RotasConta.sha1(nova));
        return sucesso(true);
    }

    /** multipart: id_usuario + the image file; the file is kept and its path becomes the user's foto_perfil. */
    static Object uploadFoto(Requisicao req) {
        JSONObject u = usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        Requisicao.Arquivo a = req.arquivo(null);
        if (a == null || a.dados.length == 0) return erro("Nenhuma imagem enviada.");
        Tabela fotos = Banco.tabela("fotos_usuarios");
        int id = fotos.proximoId("id_foto");
        String caminho = "/imagens/usuarios/" + u.optInt("id_usuario") + "_" + id + ".jpg";
        Servidor.guardarArquivo(caminho, a.dados);
        fotos.inserir(obj("id_foto", id, "id_usuario", u.optInt("id_usuario"), "caminho", caminho, "tamanho", a.dados.length));
        por(u, "foto_perfil", caminho);
        return sucesso(caminho);
    }

    /** SAC: the message is stored for the support team. */
    static Object contato(Requisicao req) {
        String mensagem = req.param("mensagem", "").trim();
        if (mensagem.isEmpty()) return sucesso(false);
        JSONObject c = obj("nome", req.param("nome", ""), "email", req.param("email", ""),
                "celular", req.param("celular", ""), "assunto", req.param("assunto", ""), "mensagem", mensagem,
                "origem", req.param("origem", ""), "id_versao", req.param("id_versao", ""));
        Banco.tabela("contatos").inserir(c, "id_contato");
        return sucesso(true);
    }

    /** Checks the code issued to that user (table validacoes_celular); a right one marks the phone as validated. */
    static Object validarCelular(Requisicao req) {
        JSONObject u = usuario(req);
        if (u == null) return erro("Usuário não encontrado.");
        Tabela v = Banco.tabela("validacoes_celular");
        JSONObject emitido = v.primeiro("id_usuario", u.optInt("id_usuario"));
        if (emitido == null) return erro("Nenhum código de validação foi enviado para este celular.");
        if (!emitido.optString("codigo").equals(req.param("codigo", "").trim())) return erro("Código de validação inválido.");
        v.remover("id_usuario", u.optInt("id_usuario"));
        por(u, "celular_validado", 1);
        return sucesso(true);
    }
}
