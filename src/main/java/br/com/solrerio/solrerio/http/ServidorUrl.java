package br.com.solrerio.solrerio.http;

/**
 * Sends the app's requests to another server when the JVM property "solrerio.servidor" is set
 * (for example http://127.0.0.1:18080): scheme, host and port of the URL are replaced by it, path
 * and query are kept. Without the property every URL is used as written.
 */
public final class ServidorUrl {

    public static final String PROPRIEDADE = "solrerio.servidor";

    private ServidorUrl() {
    }

    public static String ajustar(String url) {
        String servidor = System.getProperty(PROPRIEDADE);
        if (url == null || servidor == null || servidor.trim().isEmpty()) return url;
        int inicio = url.indexOf("://");
        if (inicio < 0) return url;
        int fim = url.length();
        for (int i = inicio + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                fim = i;
                break;
            }
        }
        servidor = servidor.trim();
        while (servidor.endsWith("/")) servidor = servidor.substring(0, servidor.length() - 1);
        return servidor + url.substring(fim);
    }
}
