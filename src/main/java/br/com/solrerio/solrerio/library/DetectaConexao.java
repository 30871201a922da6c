/*
 * Reports whether the device's active network is Wi-Fi or mobile data and is currently connected,
 * using the ConnectivityManager taken from the Context given at construction.
 */
package br.com.solrerio.solrerio.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectaConexao {

    private Context context;

    public DetectaConexao(Context context){
        this.context = context;
    }

    public boolean existeConexao() {
        boolean conectado = false;
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing or there is no active network, the method returns false.
        if (connectivity != null) {
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            if (netInfo != null) {
                int netType = netInfo.getType();
                // Any other network type also gives false, even when it is connected.
                if (netType == ConnectivityManager.TYPE_WIFI ||
                        netType == ConnectivityManager.TYPE_MOBILE) {
                    System.out.println("conxao: " + netInfo.isConnected());
                    conectado = netInfo.isConnected();
                }
            }
        }
        return conectado;
    }
}
