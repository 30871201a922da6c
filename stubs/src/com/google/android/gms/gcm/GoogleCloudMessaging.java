// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging): registers
// the device for push messages and tells the type of a received message. The push service is not
// rebuilt: register returns an id made once for this install (a random UUID kept in the app's
// preferences), and getMessageType reads the intent's "message_type" extra (a plain message if
// there is none).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instancia;

    private final Context contexto;

    private GoogleCloudMessaging(Context contexto) {
        this.contexto = contexto;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instancia == null) {
            Context app = context.getApplicationContext();
            instancia = new GoogleCloudMessaging(app != null ? app : context);
        }
        return instancia;
    }

    /**
     * senderIds is ignored, even when it is empty. The real method throws IllegalArgumentException
     * when there are no sender ids.
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = contexto.getSharedPreferences("gcm_registro", Context.MODE_PRIVATE);
            String id = prefs.getString("registration_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("registration_id", id).commit();
            }
            return id;
        }
    }

    public String getMessageType(Intent intent) {
        String tipo = intent.getStringExtra("message_type");
        return tipo != null ? tipo : MESSAGE_TYPE_MESSAGE;
    }
}
