package br.com.solrerio.solrerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.AdapterAmigos;
import br.com.solrerio.solrerio.adapters.ListaMensagensAdapter;
import br.com.solrerio.solrerio.beans.Mensagem;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.beans.UsuarioMensagem;
import br.com.solrerio.solrerio.dao.MensagemDao;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.fragments.FragSocialAdicionar;
import br.com.solrerio.solrerio.fragments.FragSocialAmigos;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mensagens e amigos do usuário logado, em abas: conversas (última mensagem trocada com cada
 * contato e quantas recebidas não foram lidas), contatos (tocar abre a troca de mensagens), amigos
 * (FragSocialAmigos) e convite (FragSocialAdicionar).
 */
public class MensagensActivity extends Activity {

    /**
     * Stays null if reading the logged-in user fails.
     */
    public Usuario usuario;

    private TextView[] abas;
    private View[] paineis;
    private ListView lvConversas;
    private RecyclerView rvContatos;
    private FragSocialAmigos fragAmigos;
    private List<Mensagem> conversas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagens);
        setTitle("Mensagens");

        // Aberta pelo menu sem extras: os fragments leem o usuário do intent desta tela
        try {
            usuario = new UsuarioDao(this).getUsuarioLogado();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before the fragments below are added, since they read the user from this
        // intent.
        getIntent().putExtra("00000003", usuario);

        lvConversas = (ListView) findViewById(R.id.mensagens_lvConversas);
        rvContatos = (RecyclerView) findViewById(R.id.mensagens_rvContatos);
        rvContatos.setLayoutManager(new LinearLayoutManager(this));

        abas = new TextView[]{(TextView) findViewById(R.id.mensagens_tabConversas),
                (TextView) findViewById(R.id.mensagens_tabContatos),
                (TextView) findViewById(R.id.mensagens_tabAmigos),
                (TextView) findViewById(R.id.mensagens_tabAdicionar)};
        // paineis[i] belongs to abas[i]. exibirAba relies on this order: 0 conversations, 1
        // contacts, 2 friends, 3 invite.
        paineis = new View[]{lvConversas, rvContatos, findViewById(R.id.mensagens_flAmigos),
                findViewById(R.id.mensagens_flAdicionar)};

        fragAmigos = new FragSocialAmigos();
        getFragmentManager().beginTransaction()
                .add(R.id.mensagens_flAmigos, fragAmigos)
                .add(R.id.mensagens_flAdicionar, new FragSocialAdicionar())
                .commit();
        // Runs the adds now so fragAmigos is attached before exibirAba(0) calls setUserVisibleHint
        // on it.
        getFragmentManager().executePendingTransactions();

        for (int i = 0; i < abas.length; i++) {
            final int aba = i;
            abas[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exibirAba(aba);
                }
            });
        }

        lvConversas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // conversas is the list given to the adapter and is swapped with it on the UI
                // thread, so positions match.
                Mensagem mensagem = conversas.get(position);
                UsuarioDados contato = new UsuarioDados();
                contato.setIdAmigo(contato(mensagem));
                contato.setNome(mensagem.getNome());
                contato.setFotoPerfil(mensagem.getFoto());

                Intent it = new Intent(MensagensActivity.this, TrocaMensagensActivity.class);
                it.putExtra("obj", contato);
                // True only for TIPO_ESTABELECIMENTO. Any other type opens as a user conversation.
                it.putExtra("estab", mensagem.getTipo() == TrocaMensagensActivity.TIPO_ESTABELECIMENTO);
                it.putExtra("user", usuario.getIdUsuario());
                startActivity(it);
            }
        });

        exibirAba(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so unread counts drop after a conversation has marked its
        // messages read.
        carregaConversas();
    }

    /**
     * Mostra o painel da aba; a lista de amigos carrega quando fica visível, como numa página de
     * ViewPager.
     */
    private void exibirAba(int aba) {
        for (int i = 0; i < abas.length; i++) {
            abas[i].setSelected(i == aba);
            paineis[i].setVisibility(i == aba ? View.VISIBLE : View.GONE);
        }
        // Only tab 2 gets the hint set to true, so the friends list loads only while it is shown.
        fragAmigos.setUserVisibleHint(aba == 2);
        if (aba == 1) {
            // Contacts come from the server each time tab 1 is opened.
            carregaContatos();
        }
    }

    private void carregaConversas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Offline, only the messages already stored are listed.
                    if (new DetectaConexao(MensagensActivity.this).existeConexao()) {
                        sincronizarMensagens(MensagensActivity.this, usuario.getIdUsuario());
                    }

                    // Enviadas e recebidas, da mais nova para a mais antiga: uma linha por contato
                    List<Mensagem> trocadas = new MensagemDao(MensagensActivity.this).listarConversas(usuario.getIdUsuario());

                    final List<Mensagem> lista = new ArrayList<>();
                    final ArrayList<Integer> naoLidas = new ArrayList<>();
                    List<String> contatos = new ArrayList<>();
                    for (Mensagem mensagem : trocadas) {
                        // Contact and type together form the key, so one id as a user and as an
                        // establishment gives two rows. Example: contact 7 type 1 is "7/1", type 2
                        // is "7/2".
                        String contato = contato(mensagem) + "/" + mensagem.getTipo();
                        int i = contatos.indexOf(contato);
                        // Newest first means the first message seen per key is the one shown.
                        // Later ones only add to the count.
                        if (i < 0) {
                            contatos.add(contato);
                            lista.add(mensagem);
                            naoLidas.add(0);
                            i = lista.size() - 1;
                        }
                        // Only received unread messages count. Example: three from contact 7, two
                        // with is_lida 0, gives 2.
                        if (mensagem.getOrigem() != usuario.getIdUsuario() && mensagem.getIs_lida() == 0) {
                            naoLidas.set(i, naoLidas.get(i) + 1);
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conversas = lista;
                            lvConversas.setAdapter(new ListaMensagensAdapter(lista, naoLidas,
                                    MensagensActivity.this));
                        }
                    });
                } catch (Exception e) {
                    // Any network, JSON or database failure keeps the previous list and shows the
                    // message.
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), MensagensActivity.this);
                }
            }
        }).start();
    }

    /** Com quem a mensagem foi trocada: quem a enviou, ou o destino de uma enviada pelo usuário. */
    private int contato(Mensagem mensagem) {
        // Example with user 5: origem 5, destino 9 gives 9, and origem 9, destino 5 also gives 9.
        return mensagem.getOrigem() == usuario.getIdUsuario() ? mensagem.getDestino() : mensagem.getOrigem();
    }

    private void carregaContatos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Contacts have no stored copy, so being offline is reported as an error.
                    if (!new DetectaConexao(MensagensActivity.this).existeConexao()) {
                        throw new Exception("E necessário estar conectado à internet para " +
                                "executar essa ação.");
                    }

                    HttpConnection httpConnection = new HttpConnection(
                            "https://webserv.sample-host.example/wGetAmigos.php");
                    httpConnection.addParam("id_usuario", usuario.getIdUsuario());

                    JSONArray ja = new JSONArray(httpConnection.sendPostRequest());
                    final ArrayList<UsuarioDados> contatos = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // An element carrying "erro" aborts the whole list.
                        if (jo.has("erro")) {
                            throw new Exception(jo.getString("erro"));
                        }
                        contatos.add(HttpUtils.getObjectFromJson(UsuarioDados.class, jo));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rvContatos.setAdapter(new AdapterAmigos(MensagensActivity.this,
                                    contatos, false));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), MensagensActivity.this);
                }
            }
        }).start();
    }

    /**
     * Busca no servidor as mensagens do usuário (enviadas e recebidas) desde a última guardada e
     * grava as novas, com o nome e a foto do contato de cada uma. Roda fora da thread de UI.
     */
    static void sincronizarMensagens(Context context, int idUsuario) throws Exception {

        MensagemDao mensagemDao = new MensagemDao(context);

        HttpConnection httpConnection = new HttpConnection(
                "https://webserv.sample-host.example/wGetMensagens.php");
        httpConnection.addParam("id_usuario", idUsuario);
        // Asks only for messages from the date of the newest stored one onward.
        httpConnection.addParam("data", mensagemDao.getLastData());

        JSONArray ja = new JSONArray(httpConnection.sendPostRequest());
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            if (jo.has("erro")) {
                // Elements before the error have already been saved and stay saved.
                throw new Exception(jo.getString("erro"));
            }

            // Só as novas: a última já guardada volta do servidor e não pode perder o is_lida
            Mensagem mensagem = HttpUtils.getObjectFromJson(Mensagem.class, jo);
            if (mensagemDao.get(mensagem.getIdMensagem()).getIdMensagem() == 0) {
                mensagemDao.salvar(mensagem);
            }

            // Contact name and photo are saved for every element, including messages already
            // stored, so they refresh on each sync.
            mensagemDao.salvarUserDados(HttpUtils.getObjectFromJson(UsuarioMensagem.class, jo));
        }
    }
}
