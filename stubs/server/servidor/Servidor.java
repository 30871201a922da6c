// Stand-in web server (not app code): loopback HTTP server that answers the app's calls by the last path segment.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Routes: every class servidor.Rotas* (found in the folder or jar holding this class, plus the names in CONHECIDAS)
 * has a static method registrar() that calls {@link #rota} for its paths. A path with no route that ends in an image
 * extension gets the file stored by {@link #guardarArquivo} under that name, else a placeholder PNG.
 */
public final class Servidor {

    private static final String[] CONHECIDAS = {"RotasConta", "RotasSincronizacao", "RotasUsuario", "RotasSocial",
            "RotasEstabelecimentos", "RotasPromocoes", "RotasListas", "RotasPedidos"};

    private static final Map<String, Rota> rotas = new HashMap<>();
    private static final Map<String, String> donos = new HashMap<>();
    private static final Map<String, byte[]> arquivos = new HashMap<>();
    private static final List<Requisicao> chamadas = new ArrayList<>();
    private static boolean rotasCarregadas;
    private static String registrando;
    private static HttpServer servidor;
    private static ExecutorService executor;

    private Servidor() {
    }

    /** Registers the answer for a path's last segment, e.g. rota("wLogin.php", req -> ...). */
    public static synchronized void rota(String nome, Rota rota) {
        if (rotas.containsKey(nome)) {
            System.err.println("servidor: " + nome + " registered by " + donos.get(nome) + " and again by " + registrando + "; keeping the first");
            return;
        }
        rotas.put(nome, rota);
        donos.put(nome, registrando);
    }

    /** Starts on a free loopback port (or keeps the running one), resets the store; returns the base URL. */
    public static String iniciar() {
        return iniciar(0);
    }

    /** Starts on the given loopback port (0 = free one) unless already running; resets the store; returns the base URL. */
    public static synchronized String iniciar(int porta) {
        carregarRotas();
        reiniciar();
        if (servidor == null) {
            try {
                servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 50);
            } catch (Exception e) {
                throw new RuntimeException("servidor: cannot bind 127.0.0.1:" + porta, e);
            }
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "servidor");
                t.setDaemon(true);
                return t;
            });
            servidor.setExecutor(executor);
            servidor.createContext("/", Servidor::atender);
            servidor.start();
        }
        return url();
    }

    public static synchronized void parar() {
        if (servidor != null) {
            servidor.stop(0);
            executor.shutdownNow();
            servidor = null;
            executor = null;
        }
    }

    /** Base URL, e.g. http://127.0.0.1:18080 (null when stopped). */
    public static synchronized String url() {
        return servidor == null ? null : "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    /** Seed data back, uploaded files and the call log cleared. */
    public static void reiniciar() {
        synchronized (Banco.class) {
            Banco.reiniciar();
            arquivos.clear();
            chamadas.clear();
        }
    }

    /** Requests received since the last reset, oldest first. */
    public static List<Requisicao> chamadas() {
        synchronized (Banco.class) {
            return new ArrayList<>(chamadas);
        }
    }

    /** Requests received for that path name since the last reset. */
    public static List<Requisicao> chamadas(String nome) {
        List<Requisicao> r = new ArrayList<>();
        for (Requisicao q : chamadas()) if (q.nome().equals(nome)) r.add(q);
        return r;
    }

    /** Keeps an uploaded file; a later request whose last segment is the last segment of caminho gets it back. */
    public static void guardarArquivo(String caminho, byte[] dados) {
        synchronized (Banco.class) {
            arquivos.put(caminho.substring(caminho.lastIndexOf('/') + 1), dados);
        }
    }

    private static void atender(HttpExchange ex) {
        try {
            Requisicao req;
            Object resposta;
            try {
                req = new Requisicao(ex);
            } catch (Exception e) {
                responder(ex, Respostas.status(400, Respostas.erro("Requisição inválida: " + e.getMessage())));
                return;
            }
            Rota rota;
            synchronized (Servidor.class) {
                rota = rotas.get(req.nome());
            }
            synchronized (Banco.class) {
                chamadas.add(req);
                try {
                    if (rota != null) {
                        resposta = rota.atender(req);
                    } else if (ehImagem(req.nome())) {
                        byte[] guardado = arquivos.get(req.nome());
                        resposta = guardado != null ? guardado : png(req.nome());
                    } else {
                        System.err.println("servidor: no route for " + req);
                        resposta = Respostas.status(404, Respostas.erro("Caminho desconhecido: " + req.nome()));
                    }
                } catch (Exception e) {
                    System.err.println("servidor: " + req + " failed");
                    e.printStackTrace();
                    resposta = Respostas.status(500, Respostas.erro(String.valueOf(e.getMessage())));
                }
            }
            responder(ex, resposta);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void responder(HttpExchange ex, Object resposta) throws Exception {
        Respostas.Resposta r;
        if (resposta instanceof Respostas.Resposta) r = (Respostas.Resposta) resposta;
        else if (resposta instanceof byte[]) r = new Respostas.Resposta(200, "image/png", (byte[]) resposta);
        else r = new Respostas.Resposta(200, "application/json; charset=utf-8", String.valueOf(resposta).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", r.tipo);
        ex.sendResponseHeaders(r.status, r.corpo.length == 0 ? -1 : r.corpo.length);
        if (r.corpo.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.corpo);
            }
        }
    }

    static boolean ehImagem(String nome) {
        String n = nome.toLowerCase();
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif") || n.endsWith(".webp") || n.endsWith(".bmp");
    }

    private static synchronized void carregarRotas() {
        if (rotasCarregadas) return;
        rotasCarregadas = true;
        TreeSet<String> nomes = new TreeSet<>();
        for (String n : CONHECIDAS) nomes.add("servidor." + n);
        try {
            URL url = Servidor.class.getResource("Servidor.class");
            if (url != null && "file".equals(url.getProtocol())) {
                for (String f : new File(url.toURI()).getParentFile().list()) {
                    if (f.startsWith("Rotas") && f.endsWith(".class") && !f.contains("$")) nomes.add("servidor." + f.substring(0, f.length() - 6));
                }
            } else if (url != null && "jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> es = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (es.hasMoreElements()) {
                    String f = es.nextElement().getName();
                    if (f.startsWith("servidor/Rotas") && f.endsWith(".class") && !f.contains("$")) nomes.add(f.substring(0, f.length() - 6).replace('/', '.'));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String n : nomes) {
            Class<?> c;
            try {
                c = Class.forName(n, true, Servidor.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Method m = c.getMethod("registrar");
                registrando = c.getSimpleName();
                m.invoke(null);
            } catch (Exception e) {
                System.err.println("servidor: " + n + ".registrar() failed");
                e.printStackTrace();
            } finally {
                registrando = null;
            }
        }
    }

    /** A 24x24 solid PNG whose colour follows the name (mid tones, so a placeholder always shows). */
    public static byte[] png(String nome) {
        int h = nome == null ? 0 : nome.hashCode();
        int r = 70 + (h & 0x7f), g = 70 + ((h >> 8) & 0x7f), b = 70 + ((h >> 16) & 0x7f);
        return png(24, 24, r, g, b);
    }

    public static byte[] png(int largura, int altura, int r, int g, int b) {
        try {
            ByteArrayOutputStream linhas = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(linhas)) {
                for (int y = 0; y < altura; y++) {
                    z.write(0);
                    for (int x = 0; x < largura; x++) {
                        z.write(r);
                        z.write(g);
                        z.write(b);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            inteiro(ihdr, largura);
            inteiro(ihdr, altura);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            bloco(out, "IHDR", ihdr.toByteArray());
            bloco(out, "IDAT", linhas.toByteArray());
            bloco(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void bloco(ByteArrayOutputStream out, String tipo, byte[] dados) throws Exception {
        inteiro(out, dados.length);
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(dados);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(dados);
        inteiro(out, (int) crc.getValue());
    }

    private static void inteiro(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Runs the server alone: java servidor.Servidor [port] (default 18080); stops with Ctrl-C. */
    public static void main(String[] args) throws Exception {
        String u = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("servidor: " + u + " routes " + new TreeSet<>(rotas.keySet()));
        Thread.currentThread().join();
    }
}
