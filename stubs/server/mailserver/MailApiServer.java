// Local stand-in for the mail service's REST API (a small test/dev server), not the real server.
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mailserver.Http.ApiError;
import mailserver.Http.Reply;
import mailserver.Http.Request;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's mail API (under restapiv8/,
 * imaprestapiv8/imap/ and syncrestapiv8/) and its help center / support client (everything
 * else), from one in-memory MailState. The app reaches it when the system property mail.api.base
 * is set to baseUrl().
 *
 * Tests: {@code MailApiServer server = MailApiServer.start(0);} then seed and inspect
 * {@code server.state()}, set {@code mail.api.base} to {@code server.baseUrl()}, and
 * {@code server.stop()} at the end.
 *
 * Command line: {@code java -cp <classes>:gson.jar mailserver.MailApiServer [port] [email:password ...]}
 * (port 8089 by default); each email:password argument creates an account with that password.
 */
public final class MailApiServer {

    /** The three bases of the mail API, as the app's M2WRestApiService builds them. */
    private static final List<String> MAIL_PREFIXES = List.of("/restapiv8/", "/imaprestapiv8/imap/", "/syncrestapiv8/");

    private final MailState state = new MailState();
    private final MailRoutes mail = new MailRoutes(state);
    private final SupportRoutes support = new SupportRoutes(state);
    private final HttpServer server;
    private final ExecutorService executor;

    private MailApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "mail-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static MailApiServer start(int port) throws IOException {
        MailApiServer s = new MailApiServer(port);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:port/", the value for mail.api.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public MailState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        MailApiServer s = start(port);
        for (int i = 1; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            s.state().addAccount(colon < 0 ? args[i] : args[i].substring(0, colon), colon < 0 ? "" : args[i].substring(colon + 1));
        }
        System.out.println("Mail API stand-in listening on " + s.baseUrl() + " (set -Dmail.api.base=" + s.baseUrl() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.isEmpty() ? "" : values.get(0)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = headers.getOrDefault("host", "127.0.0.1:" + port());
            String prefix = null;
            for (String p : MAIL_PREFIXES) {
                if (path.startsWith(p)) {
                    prefix = p;
                }
            }
            String relative = prefix == null ? path.substring(1) : path.substring(prefix.length());
            while (relative.endsWith("/")) {
                relative = relative.substring(0, relative.length() - 1);
            }
            Request request = new Request(exchange.getRequestMethod().toUpperCase(), relative,
                    exchange.getRequestURI().getRawQuery(), headers, body, "http://" + host);
            synchronized (state) {
                state.logRequest(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                reply = prefix != null ? mail.handle(request) : support.handle(request);
            }
        } catch (ApiError e) {
            reply = e.reply;
        } catch (RuntimeException e) {
            reply = Reply.json(500, Http.obj("apiError", Http.obj("Code", "-1001", "Description", String.valueOf(e))));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean empty = reply.body.length == 0 || exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }
}
