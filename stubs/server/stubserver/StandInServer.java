package stubserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server, which cannot be had: the "DEyes" HTTP service that every
 * ConstValue URL names (accounts, profiles, day records, runs, steps, ranks, friends, running
 * groups, group events, competitions, the MicroRun member and invitation-code pages, pictures, the
 * update check) and the weather service that the run screen asks. It runs in-process on the JDK's
 * HTTP server at 127.0.0.1, keeps what the app sends in memory (Store) and answers from it;
 * operator data comes from data.json beside it. SMS codes are printed as "SMS <phone> <code>" and
 * kept for smsCode(phone).
 *
 * Tests call StandInServer.shared(); on its own it starts with
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StandInServer
 * (-Dexec.args=PORT, default 8080).
 */
public class StandInServer {

    /** One endpoint. */
    interface Handler {
        void handle(Req req, Store store) throws IOException;
    }

    private static StandInServer shared;

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, String> sms = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();

    /**
     * The server of this JVM, started on first use at the port that the system property
     * "gbzy.server" (ConstValue.SERVER) names, which the build reserves on this machine, or else on
     * a free port of 127.0.0.1 that the property then names.
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            String given = System.getProperty("gbzy.server", "");
            int port = given.matches(".*:\\d+$") ? Integer.parseInt(given.substring(given.lastIndexOf(':') + 1)) : 0;
            try {
                shared = start(port, true);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("gbzy.server", shared.address());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
        System.out.println("stand-in server at " + s.address());
    }

    /** The last SMS code "sent" to a phone, or null. */
    public String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Base address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private StandInServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
        AccountApi.register(this);
        RecordApi.register(this);
        SocialApi.register(this);
        GroupApi.register(this);
        CompetitionApi.register(this);
        MicroRunApi.register(this);
    }

    /**
     * Starts a server; with daemon set its thread does not keep the JVM alive (tests), else it runs
     * until the process ends (command line).
     */
    private static StandInServer start(int port, boolean daemon) throws IOException {
        final StandInServer s = new StandInServer(port);
        if (!daemon) {
            s.http.start();
            return s;
        }
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread t = new Thread(new Runnable() {
            public void run() {
                s.http.start();
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    /** Registers an endpoint at /DEyes/<name>.do. */
    void on(String name, Handler h) {
        handlers.put("/DEyes/" + name + ".do", h);
    }

    /** Registers a handler for an exact path. */
    void onPath(String path, Handler h) {
        handlers.put(path, h);
    }

    /** Keeps and prints a new 6-digit code for a phone. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return code;
    }

    /** Base of the picture addresses: IMAGE_URL of ConstValue, then the id. */
    String imageBase() {
        return address() + "/DEyes/image.do?resType=0&format=0&resId=";
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = handlers.get(path);
            if (h == null && path.startsWith("/DEyes/slImage/")) {
                h = handlers.get("/DEyes/slImage/");
            }
            Req req = new Req(ex);
            if (h == null) {
                req.send(404, ("no endpoint " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                h.handle(req, store);
            }
        } catch (Exception e) {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            System.err.println("stand-in server: " + ex.getRequestURI() + "\n" + w);
            byte[] b = w.toString().getBytes(StandardCharsets.UTF_8);
            try {
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException sent) {
                // the reply had begun; the connection is closed below
            }
        } finally {
            ex.close();
        }
    }
}
