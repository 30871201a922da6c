/*
 * One sync pass runs per start on the service's main thread: the establishments thread runs on its
 * own, while the user refresh through UsuarioDao runs here before the broadcast. The isActive flag
 * blocks a second start only while this instance is alive; stopSelf ends the service right after,
 * so a later start normally gets a fresh instance with the flag false.
 */
package br.com.solrerio.solrerio.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;

/**
 * Starts establishment sync, refreshes the logged-in user, asks for rescheduling through the
 * "SOLRERIO_AGENDAR" broadcast, and stops itself.
 */
public class SincronizacaoAutomatica extends Service {

    private boolean isActive = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!isActive) {

            isActive = true;
            System.out.println("*********************** Iniciando sincronzação automática ************************** ");

            try {
                SincronzacaoAutomaticaEstabelecimentosThread thSincEstabelecimentos = new SincronzacaoAutomaticaEstabelecimentosThread(getApplicationContext());
                thSincEstabelecimentos.start();

                UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getApplicationContext());
                UsuarioLogado usuarioLogado = usuarioLogadoDao.get();

                if(usuarioLogado != null){
                    UsuarioDao usuarioDao = new UsuarioDao(getApplicationContext());
                    usuarioDao.get(usuarioLogado.getIdUsuario());
                }
            } catch (Exception e) {
                // A failure here is only printed; the reschedule broadcast below is sent either
                // way.
                e.printStackTrace();
            }

            Intent sendIntent = new Intent("SOLRERIO_AGENDAR");
            // setPackage limits delivery to receivers in this app's own package.
            sendIntent.setPackage(getPackageName());
            getApplicationContext().sendBroadcast(sendIntent);

            stopSelf();

        } else {

            System.out.println("*********************** Serviçoo já em execução ************************** ");

        }

        return super.onStartCommand(intent, flags, startId);
    }

}
