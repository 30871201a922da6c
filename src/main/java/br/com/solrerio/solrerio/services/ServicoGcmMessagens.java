/*
 * Handles GCM intents on the IntentService worker thread and turns data messages into
 * notifications. Error and deleted types are only logged; a message shows a notification only when
 * its "from" matches the sender compared below, and its fields are copied into a broadcast intent
 * for NotificationGcmReceiver that fires when the notification is tapped. An optional image path
 * is downloaded and used as the large icon. The finally block releases the wake lock held through
 * GcmBroadcastReceiver whatever happens.
 */
package br.com.solrerio.solrerio.services;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.broadcasts.GcmBroadcastReceiver;
import br.com.solrerio.solrerio.broadcasts.NotificationGcmReceiver;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class ServicoGcmMessagens extends IntentService {

	/**
	 * Because this is a field, a message without an image reuses the id of the last message with
	 * an image handled on the same service instance; 0 maps to 1001.
	 */
	private int idNotificacao;
	private String imagem;

	public ServicoGcmMessagens() {
		super("ServiceGcmMessageHandler");
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onHandleIntent(Intent intent) {
		try {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType classifies the intent as a send error, a deleted notice or an actual
		// message.
		String messageType = gcm.getMessageType(intent);

		if (extras != null) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

				Log.d("GCM", "ERRO - " + extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

				Log.d("GCM", "DELETED - " + extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				Log.d("GCM", "MESSAGE");

				String sender = null;

				// The two-argument Bundle.getString only exists from API 12.
				if (Build.VERSION.SDK_INT >= 12) {

					sender = extras.getString("from","");

				}

				if (sender.trim().equals("YOUR_GCM_SENDER_ID")) {

					/*
					Parâmetros recebidos do GCM:

					title: Titulo da notificação;
					message: Corpo da notificação;
					subtitle: Subtítulo da notificação;
					assunto: Assunto da notificação;
					comanda: Comanda para onde a notificação será direcionada;
					remetente: Local que está enviando a notificação;
					tipo: Tipo de notificação;
					imagem: Caminho da imagem exibida na notificação.

					 */

					String title = extras.getString("title");
					String mensagem = extras.getString("message");
					String subtitulo = extras.getString("subtitle");
					String assunto = extras.getString("assunto");
					String comanda = extras.getString("comanda");
					String remetente = extras.getString("remetente");
					String tipo = extras.getString("tipo");
					imagem = extras.getString("imagem");

					NotificationManager manager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);

					if(imagem != null) {
						Random rand = new Random();
						// nextInt(8999) + 1000 gives ids from 1000 to 9998, so each image
						// notification most likely gets its own slot instead of replacing the
						// previous one.
						idNotificacao = rand.nextInt(9999 - 1000) + 1000;
					}

					Intent i = new Intent(this, NotificationGcmReceiver.class);

					i.putExtra("title", title);
					i.putExtra("message", mensagem);
					i.putExtra("subtitle", subtitulo);
					i.putExtra("assunto", assunto);
					i.putExtra("comanda", comanda);
					i.putExtra("remetente", remetente);
					i.putExtra("tipo", tipo);
					// 1001 is used when no random id was drawn, so text-only notifications replace
					// each other.
					i.putExtra("idNotificacao", idNotificacao == 0 ? 1001 : idNotificacao);

					// The notification's id is also the request code, so FLAG_CANCEL_CURRENT
					// replaces only the PendingIntent of the notification this one replaces.
					PendingIntent resultPendingIntent = PendingIntent
							.getBroadcast(this, idNotificacao == 0 ? 1001 : idNotificacao, i,
									PendingIntent.FLAG_CANCEL_CURRENT);

					Notification.Builder mBuilder;

					NotificationManager mNotificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);

					mBuilder = new Notification.Builder(
							this);

					DownloadImagemUtil downloadImagemUtil;

					Bitmap image = null;

					if(imagem!= null){

						try {

							downloadImagemUtil = new DownloadImagemUtil(this, 50);
							// The path from the message is appended to a fixed host; a failed
							// download is printed, and the notification goes out without the
							// image.
							image = downloadImagemUtil.getBitmapFromURL("https://www.app.example" + imagem );

						} catch (Exception imgE){

							imgE.printStackTrace();

						}

					}

					// Auto-cancel is off, so the notification stays after a tap, and tapping only
					// sends the broadcast.
					mBuilder.setContentTitle(title)
							.setContentText(mensagem)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentIntent(resultPendingIntent)
							.setAutoCancel(false)
							.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

					if(imagem != null) {
							mBuilder.setLargeIcon(image);
					}

					// Below Jelly Bean only the basic notification is posted; from Jelly Bean on,
					// the subtitle and an expanded text style are added. manager and
					// mNotificationManager refer to the same system service.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

						mNotificationManager.notify(idNotificacao == 0 ? 1001 : idNotificacao,
								mBuilder.getNotification());

					} else {


						mBuilder.setSubText(subtitulo);
						mBuilder.setStyle(new Notification.BigTextStyle().bigText(mensagem));
						manager.notify(idNotificacao == 0 ? 1001 : idNotificacao, mBuilder.build());
					}
				}

			}

		}

		} finally {
		GcmBroadcastReceiver.completeWakefulIntent(intent);
		}

	}

}
