package br.com.solrerio.solrerio.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.library.NotificationUtil;

/**
 * Toque na notificação do GCM: a notificação não se cancela sozinha, então é cancelada aqui pelo
 * idNotificacao que veio no intent, e o app é aberto na Main.
 */
public class NotificationGcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Falls back to 1001 when the intent carries no idNotificacao.
        NotificationUtil.cancel(context, intent.getIntExtra("idNotificacao", 1001));

        Intent it = new Intent(context, Main.class);
        // Required because a receiver's Context is not an Activity; without NEW_TASK startActivity
        // throws.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
