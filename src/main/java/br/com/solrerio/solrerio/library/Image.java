package br.com.solrerio.solrerio.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Locale;

/**
 * A picture picked from the gallery or the camera: its bitmap, its local file path (url) and its
 * MIME type. The copy made by setResizedBitmap is what getBitmap gives when no bitmap was set.
 */
public class Image {

    private Bitmap bitmap;
    private Bitmap resizedBitmap;
    private String url;
    private String mime;

    public Image() {
    }

    public Bitmap getBitmap() {
        return bitmap != null ? bitmap : resizedBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Decodes the file scaled down (by powers of two) to about largura x altura.
     */
    public void setResizedBitmap(File arquivo, int largura, int altura) {
        if (arquivo == null || !arquivo.exists()) return;
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(arquivo.getPath(), opcoes);
        int escala = 1;
        while (opcoes.outWidth / (escala * 2) >= largura && opcoes.outHeight / (escala * 2) >= altura) escala *= 2;
        opcoes = new BitmapFactory.Options();
        opcoes.inSampleSize = escala;
        resizedBitmap = BitmapFactory.decodeFile(arquivo.getPath(), opcoes);
    }

    public void setMimeFromImgPath(String caminho) {
        String nome = caminho == null ? "" : caminho.toLowerCase(Locale.ROOT);
        if (nome.endsWith(".png")) mime = "image/png";
        else if (nome.endsWith(".gif")) mime = "image/gif";
        else if (nome.endsWith(".webp")) mime = "image/webp";
        else mime = "image/jpeg";
    }
}
