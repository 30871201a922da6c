/*
 * Shows or hides a loading banner inside a given view tree and optionally changes its message,
 * either directly or by posting the change to an activity's UI thread.
 */
package br.com.solrerio.solrerio.library;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;

public class TopLoaderUtils {

	/**
	 * A null or empty message keeps the text already shown; missing views, or a call made off the
	 * UI thread, end in the printed exception instead of propagating.
	 */
	public static void showHide(View root, boolean exibir, String mensagem) {
		try {

			LinearLayout llContainer = (LinearLayout) root
					.findViewById(R.id.topLoader_llContainer);
			TextView tvMensagem = (TextView) root
					.findViewById(R.id.topLoader_tvMensagem);

			if (mensagem != null && mensagem.length() > 0) {
				tvMensagem.setText(mensagem);
			}

			if (exibir) {
				llContainer.setVisibility(View.VISIBLE);
			} else {
				llContainer.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when activity is null.
	 */
	public static void showHide(Activity activity, final View root,
			final boolean exibir, final String mensagem) {

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					showHide(root, exibir, mensagem);

				}
			});
		}

	}

}
