/*
 * Downloads pictures over HTTP, optionally shrinking them to a maximum side. One pool of three
 * daemon threads is shared by all instances, so at most three pictures download at a time and the
 * pool never keeps the process alive. download tags the view with its URL, queues getBitmapFromURL
 * on the pool, and posts the result to the main looper, where the tag check drops a picture whose
 * view was tagged with another URL meanwhile.
 */
package br.com.solrerio.solrerio.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.solrerio.solrerio.http.ServidorUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from the web. download() fetches on a background thread and shows the picture on
 * the UI thread, hiding the progress bar (which may be null) when done; a view reused for another
 * URL meanwhile keeps its new picture. A size above 0 scales the picture down to fit in it.
 */
public class DownloadImagemUtil {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DownloadImagem");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The longest side allowed, in pixels; 0 or less keeps the size as downloaded.
     */
    private final int tamanho;

    public DownloadImagemUtil(Context context) {
        this(context, 0);
    }

    public DownloadImagemUtil(Context context, int tamanho) {
        this.tamanho = tamanho;
    }

    public void download(Context context, final String url, final ImageView imageView, final ProgressBar progressBar) {
        if (imageView == null) return;
        // Set before queuing, because the posted result is compared against this tag.
        imageView.setTag(url);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        // A Handler on the main looper applies the result on the UI thread whatever thread calls
        // download.
        final Handler ui = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmapFromURL(url);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden even when the download failed or the view now belongs to another
                        // URL.
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        if (bitmap != null && url != null && url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Blocking download; null when the picture cannot be had.
     */
    public Bitmap getBitmapFromURL(String url) {
        if (url == null) return null;
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(ServidorUrl.ajustar(url)).openConnection();
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(30000);
            // Error statuses return null instead of trying to decode an error body as a picture.
            if (conexao.getResponseCode() >= 400) return null;
            InputStream in = conexao.getInputStream();
            Bitmap bitmap;
            try {
                // decodeStream returns null for data it cannot decode, and that null is returned
                // unchanged.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null && tamanho > 0 && (bitmap.getWidth() > tamanho || bitmap.getHeight() > tamanho)) {
                // The smaller ratio fits both sides: a 1000x500 picture with tamanho 200 gives
                // min(0.2, 0.4) = 0.2, so 200x100.
                float escala = Math.min((float) tamanho / bitmap.getWidth(), (float) tamanho / bitmap.getHeight());
                // Math.max keeps each side at least one pixel: 2000x1 with tamanho 200 scales by
                // 0.1, and the height rounds to 0, so it is raised to 1.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * escala)), Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects on every path, including the early null return for error statuses.
            if (conexao != null) conexao.disconnect();
        }
    }
}
