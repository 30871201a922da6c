// Stand-in web server (not app code): the start's Robolectric run (no test: surefire's name patterns skip it; servidor.Iniciar runs it).
package servidor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrimeiraTela {

    @Test
    public void mostrar() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ViewGroup quadro = main.findViewById(R.id.flMainFrame);
        long fim = System.currentTimeMillis() + 15000;
        // the first screen is up when the main frame holds it and no posted work is left
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            if (quadro != null && quadro.getChildCount() > 0 && shadowOf(Looper.getMainLooper()).isIdle()) break;
            Thread.sleep(50);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        View raiz = main.getWindow().getDecorView();
        System.out.println("Tela: " + main.getTitle());
        List<String> textos = new ArrayList<>();
        textos(raiz, textos);
        for (String t : textos) System.out.println("  " + t);

        int largura = raiz.getWidth(), altura = raiz.getHeight();
        if (largura <= 0 || altura <= 0) {
            largura = main.getResources().getDisplayMetrics().widthPixels;
            altura = main.getResources().getDisplayMetrics().heightPixels;
            raiz.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(altura, View.MeasureSpec.EXACTLY));
            raiz.layout(0, 0, largura, altura);
        }
        Bitmap imagem = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File(System.getProperty("solrerio.png", "target/primeira-tela.png")).getAbsoluteFile();
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagem da tela (" + largura + "x" + altura + "): " + arquivo);
    }

    /** The texts of the visible views in screen order; an empty field shows its hint in brackets. */
    private static void textos(View v, List<String> saida) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String texto = t.getText() == null ? "" : t.getText().toString().trim();
            if (texto.isEmpty() && v instanceof EditText && t.getHint() != null) texto = "[" + t.getHint() + "]";
            if (!texto.isEmpty()) saida.add(texto.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) textos(g.getChildAt(i), saida);
        }
    }
}
