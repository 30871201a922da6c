/*
 * Downloads the user's agendas from the web service on its own thread and saves each one to the
 * local database. The response is a JSON array of arrays; each inner array becomes Agenda beans
 * through HttpUtils.getListFromJson, which are stamped with the user's id and saved through
 * AgendaDao. isConcluido lets callers poll whether the pass finished.
 */
package br.com.solrerio.solrerio.services;

import android.content.Context;

import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.AgendaDao;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

import org.json.JSONArray;

public class SincronizacaoAutomaticaAgendas extends Thread {

    private Context context;
    private Usuario usuario;
    /**
     * Set only after every inner array was processed; one failed save still counts as done, while
     * a failed request or parse leaves it false.
     */
    private boolean concluido = false;

    public SincronizacaoAutomaticaAgendas(Context context, Usuario usuario) {
        this.context = context;
        this.usuario = usuario;
    }
    
    public boolean isConcluido(){
        return concluido;    
    }

    @Override
    public void run() {

    	try {

            System.out.println("+++++++++++++++ Sincronizando Agendas: ");

            HttpConnection connection = new HttpConnection("https://webserv.app.example/wUsuarioAgenda.php");
            connection.addParam("id_usuario", usuario.getIdUsuario());
            String json = connection.sendPostRequest();
            System.out.println(json);

            JSONArray jsonAgendas = new JSONArray(json);
            AgendaDao agendaDao = new AgendaDao(context);

            for(int i = 0; i < jsonAgendas.length(); i++){

                // Each element must itself be an array of agenda objects, e.g.
                // [[{...},{...}],[{...}]] gives three agendas.
                List<Agenda> agendas =	HttpUtils.getListFromJson(Agenda.class, jsonAgendas.getJSONArray(i));

                for(Agenda agenda : agendas){

                    try {

                        // The user id is set from the syncing user whatever the JSON held.
                        agenda.setIdUsuario(usuario.getIdUsuario());
                        agendaDao.salvar(agenda);

                    } catch (Exception e) {

                        // One failed save is printed, and the loop moves on to the next agenda.
                        e.printStackTrace();

                    }

                }

            }

            concluido = true;

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("--------------------- Falhou ao sincronizar as agendas automaticamente: " + e.getMessage());

        }
    }

}
