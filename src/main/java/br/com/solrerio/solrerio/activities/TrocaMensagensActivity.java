/*
 * Shows and sends the messages between the logged-in user and one contact. onCreate reads the
 * contact, its type and the user id from the Intent, then runs atualizar on a new thread.
 * atualizar syncs with the server when online, loads the stored conversation, marks unread
 * received messages as read, and sets the list adapter on the UI thread. enviar posts one message
 * on its own thread; on success it clears the field and calls atualizar on that same thread.
 * btEnviar stays disabled while a send is in flight.
 */
package br.com.solrerio.solrerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.ListaMensagensTrocadasAdapter;
import br.com.solrerio.solrerio.beans.Mensagem;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.dao.MensagemDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mensagens trocadas com um contato ("obj", UsuarioDados com idAmigo; "estab" quando o contato é
 * um estabelecimento; "user", id do usuário logado). Ao abrir, as recebidas ficam lidas.
 */
public class TrocaMensagensActivity extends Activity {

    /**
     * Sent to the server and used to filter stored messages: 2 when the "estab" extra is true,
     * otherwise 1.
     */
    public static final int TIPO_USUARIO = 1;
    public static final int TIPO_ESTABELECIMENTO = 2;

    private UsuarioDados contato;
    private int tipo;
    private int idUsuario;

    private ListView lvMensagens;
    private EditText etMensagem;
    private Button btEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troca_mensagens);

        // The "obj" extra is required, since its name is read right after.
        contato = (UsuarioDados) getIntent().getSerializableExtra("obj");
        tipo = getIntent().getBooleanExtra("estab", false) ? TIPO_ESTABELECIMENTO : TIPO_USUARIO;
        // 0 when the "user" extra is absent.
        idUsuario = getIntent().getIntExtra("user", 0);
        setTitle(contato.getNome());

        lvMensagens = (ListView) findViewById(R.id.trocaMensagens_lvMensagens);
        etMensagem = (EditText) findViewById(R.id.trocaMensagens_etMensagem);
        btEnviar = (Button) findViewById(R.id.trocaMensagens_btEnviar);

        btEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String texto = etMensagem.getText().toString().trim();
                // The text is trimmed first, so blank or whitespace-only input does nothing.
                if (texto.length() > 0) {
                    enviar(texto);
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                atualizar();
            }
        }).start();
    }

    /**
     * Traz as novas do servidor, marca como lidas as recebidas deste contato e mostra a conversa.
     * Roda fora da thread de UI.
     */
    private void atualizar() {
        try {
            // Without a connection the sync is skipped and only the locally stored messages are
            // shown.
            if (new DetectaConexao(this).existeConexao()) {
                MensagensActivity.sincronizarMensagens(this, idUsuario);
            }

            MensagemDao mensagemDao = new MensagemDao(this);
            // tipo = ? and (origem = ? OR destino = ?): as que o contato enviou e as enviadas a ele
            String id = String.valueOf(contato.getIdAmigo());
            final List<Mensagem> mensagens = mensagemDao.listarUsuario(
                    new String[]{"tipo", "origem", "destino"}, new String[]{"=", "=", "="},
                    new String[]{String.valueOf(tipo), id, id});

            for (Mensagem mensagem : mensagens) {
                // Only messages addressed to this user and still unread are changed. Each is saved
                // on its own with the current time in the long ISO format.
                if (mensagem.getDestino() == idUsuario && mensagem.getIs_lida() == 0) {
                    mensagem.setIs_lida(1);
                    mensagem.setData_lida(new Data().formatar(Data.FORMATO_ISO_LONGO));
                    mensagemDao.atualizaStatus(mensagem);
                }
            }

            // The adapter must be set on the UI thread; the list is copied into an
            // ArrayList<Object> for the adapter's constructor.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lvMensagens.setAdapter(new ListaMensagensTrocadasAdapter(
                            new ArrayList<Object>(mensagens), TrocaMensagensActivity.this));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), this);
        }
    }

    private void enviar(final String texto) {
        // Disabled before the thread starts, so a second tap cannot send the same text twice.
        btEnviar.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throwing here sends the message to the toast in the catch, the same path as
                    // a server error.
                    if (!new DetectaConexao(TrocaMensagensActivity.this).existeConexao()) {
                        throw new Exception("E necessário estar conectado à internet para " +
                                "executar essa ação.");
                    }

                    HttpConnection httpConnection = new HttpConnection(
                            "https://webserv.sample-host.example/wEnviarMensagem.php");
                    httpConnection.addParam("id_usuario", idUsuario);
                    httpConnection.addParam("id_destino", contato.getIdAmigo());
                    httpConnection.addParam("tipo", tipo);
                    httpConnection.addParam("mensagem", texto);

                    // The reply is read as a JSON array whose first object holds an "erro" field
                    // on failure. An empty array or a reply that is not JSON also throws and ends
                    // in the toast.
                    JSONArray ja = new JSONArray(httpConnection.sendPostRequest());
                    JSONObject jo = ja.getJSONObject(0);
                    if (jo.has("erro")) {
                        throw new Exception(jo.getString("erro"));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etMensagem.setText("");
                        }
                    });
                    // Runs on this background thread, so the conversation reloads only after the
                    // send has finished.
                    atualizar();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), TrocaMensagensActivity.this);
                }

                // Outside the try, so the button is enabled again after both success and failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btEnviar.setEnabled(true);
                    }
                });
            }
        }).start();
    }
}
