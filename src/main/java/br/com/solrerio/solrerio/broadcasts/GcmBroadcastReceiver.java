package br.com.solrerio.solrerio.broadcasts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import br.com.solrerio.solrerio.services.ServicoGcmMessagens;

/**
 * Recebe a mensagem do GCM (com.google.android.c2dm.intent.RECEIVE) e a entrega, com o wake lock,
 * ao ServicoGcmMessagens, que o libera com completeWakefulIntent ao terminar.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Explicit component in this package, so the message reaches only ServicoGcmMessagens.
        ComponentName comp = new ComponentName(context.getPackageName(),
                ServicoGcmMessagens.class.getName());

        startWakefulService(context, intent.setComponent(comp));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
