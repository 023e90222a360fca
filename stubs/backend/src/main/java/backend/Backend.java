package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver,
 * Gson) that answers the app's paths from in-memory state seeded by seed.json. The paths live in
 * route classes (StartRoutes, CatalogueRoutes … MallServiceRoutes), each with a static
 * routes(Router, State); the server registers them in that order.
 *
 * In a test: Backend b = Backend.start(0); System.setProperty("backend.url", b.baseUrl()); … b.stop().
 * As a process: java -cp &lt;test classes&gt;:&lt;gson&gt; backend.Backend [port] [seed.json]
 * (port 0 or none: the backend.port property, else any free port); it prints its base URL.
 */
public class Backend {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router = new Router();
    private final State state;

    private Backend(State state, int port) throws Exception {
        this.state = state;
        for (Class<?> c : new Class<?>[] {StartRoutes.class, CatalogueRoutes.class, CheckoutRoutes.class,
                OrderRoutes.class, PersonalRoutes.class, AccountRoutes.class, MallRoutes.class,
                MallTradeRoutes.class, MallServiceRoutes.class}) {
            Method routes = c.getMethod("routes", Router.class, State.class);
            routes.invoke(null, router, state);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port (0: any free one) with the seed on the class path. */
    public static Backend start(int port) throws Exception {
        return new Backend(State.fromClasspath(), port);
    }

    public static Backend start(int port, State state) throws Exception {
        return new Backend(state, port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod().toUpperCase();
            Map<String, String> pathParams = new HashMap<>();
            Router.Handler handler = router.find(method, path, pathParams);
            if (handler == null) {
                reply = Reply.fail(404, "404", "no such path: " + method + " " + path);
            } else {
                Request request = new Request(method, path, pathParams,
                        exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()),
                        exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestHeaders().getFirst("Cookie"), baseUrl());
                synchronized (state) {
                    reply = handler.handle(request, state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "500", String.valueOf(e));
        }
        try {
            byte[] bytes = reply.bytes != null ? reply.bytes
                    : reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> c : reply.cookies.entrySet()) {
                exchange.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
            }
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0);
        State state = args.length > 1 ? State.fromFile(Paths.get(args[1])) : State.fromClasspath();
        Backend backend = start(port, state);
        System.out.println("backend listening on " + backend.baseUrl());
    }
}
