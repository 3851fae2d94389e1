package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the app's backend
 * (https://api.service.example/, every endpoint of BaseApi's callers), the Tencent map web service
 * (https://apis.map.qq.com/ws/...: place search, reverse geocoding, routes, distance) and the crash
 * report receiver (http://bbs.example/projectbugadd). One small program on the JDK's HTTP server:
 * the app reaches it when the system property paotui.server is set to baseUrl() (HttpUtils then
 * keeps only each URL's path and query). Answers are computed from the request and the in-memory
 * State, seeded from seed.json; backend answers use the app's envelope and its EncodeUtils codec.
 * Also serves what it hands out: help pages, goods pages, images, uploads and the update APK.
 */
public final class StubServer {

    /** A small orange square, served for every image the seed names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP43yNFEmIY1TCqYfhqAAC126UQuib2lQAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final State state;
    private final Map<String, Routes.Route> routes = new HashMap<>();
    private final List<Hold> holds = new CopyOnWriteArrayList<>();

    private StubServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
        Seed seed = state.seed;
        new UserRoutes(state, seed).register(routes);
        new OrderRoutes(state, seed).register(routes);
        new WalletRoutes(state, seed).register(routes);
        new ShopRoutes(state, seed).register(routes);
        new MapService(state, seed).register(routes);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer stub = new StubServer(http, new State(Seed.load()));
            http.createContext("/", stub::serve);
            http.setExecutor(stub.executor);
            http.start();
            System.out.println("[server] listening on " + stub.baseUrl());
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public State state() {
        return state;
    }

    /**
     * For tests of overlapping requests: the answers to the path (with the given parameter values,
     * as name, value, ...) wait until the hold is released, as a slow network keeps them.
     */
    public Hold hold(String path, String... params) {
        Hold hold = new Hold(path.toLowerCase(), params);
        holds.add(hold);
        return hold;
    }

    /** Answers kept back by hold(); release() lets them all go, and those that come later. */
    public final class Hold {
        private final String path;
        private final String[] params;
        private final CountDownLatch released = new CountDownLatch(1);
        private final AtomicInteger waiting = new AtomicInteger();

        private Hold(String path, String[] params) {
            this.path = path;
            this.params = params;
        }

        private boolean holds(Req req) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (!params[i + 1].equals(req.p(params[i]))) {
                    return false;
                }
            }
            return req.path.toLowerCase().equals(path);
        }

        /** How many requests wait. */
        public int waiting() {
            return waiting.get();
        }

        public void release() {
            holds.remove(this);
            released.countDown();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange, baseUrl());
            System.out.println("[server] " + req.method + " /" + req.path + " " + req);
            for (Hold hold : holds) {
                if (hold.holds(req)) {
                    hold.waiting.incrementAndGet();
                    hold.released.await();
                }
            }
            reply = answer(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, "服务器内部错误：" + e, "");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(Req req) throws Exception {
        String path = req.path.toLowerCase();
        Routes.Route route = routes.get(path);
        if (route != null) {
            synchronized (state) {
                return route.handle(req);
            }
        }
        if (path.startsWith("img/")) {
            return new Reply(200, "image/png", PNG);
        }
        if (path.startsWith("upload/")) {
            Req.Upload upload;
            synchronized (state) {
                upload = state.uploads.get(req.path.substring("upload/".length()));
            }
            if (upload != null) {
                return new Reply(200, upload.contentType(), upload.data());
            }
        }
        String apk = state.seed.object("version").optString("apk");
        if (path.equals(apk.toLowerCase())) {
            return new Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(state.seed.dir.resolve(apk)));
        }
        return new Reply(404, "application/json; charset=utf-8",
                Reply.envelope(404, "接口不存在：/" + req.path, "").body);
    }

    /** Runs until killed: port from the first argument, else 8090. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }
}
