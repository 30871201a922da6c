// Stand-in web server (not app code): the start. Runs the stand-in server, opens activities.Main in Robolectric
// pointed at it (servidor.PrimeiraTela), prints the texts of the first screen, writes its PNG, stops the server.
package servidor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Iniciar {

    /** The property solrerio.png says where the PNG goes, default target/primeira-tela.png. */
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String url = Servidor.iniciar();
        System.setProperty(br.com.solrerio.solrerio.http.ServidorUrl.PROPRIEDADE, url);
        System.out.println("Servidor: " + url);
        Result resultado;
        try {
            resultado = new JUnitCore().run(PrimeiraTela.class);
        } finally {
            Servidor.parar();
            System.out.println("Servidor parado.");
        }
        for (Failure f : resultado.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }
}
