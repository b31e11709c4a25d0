// Stand-in for the app's backend (the real one does not exist here). Answers every
// <host>/catalog/vt21/<file>.php URL the app calls, by path alone (hosts differ, all point at
// 127.0.0.1): the file name plus the "get" (or "action") query value picks the handler. Answers are
// computed from the Store (seeded from stubs/server/seed.txt) and the request; what the app sends
// (accounts, images, orders, results, ownership) is kept in memory. A request whose auth_key is not
// the server's authKey is refused with 403, as a backend refuses a stale app key.
//
// Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key stubs/server/tls/server.p12,
// PKCS12, password changeit); started by the tests and the start (AppTest, StartApp).
//
// Endpoints (file.selector); the handler files document what each reads and answers:
//   AuthApi  auth.php:      login gLogin forgotPassEmail forgotPassMobile reset mobileVerify
//                           reader_signup student_signup teacher_signup institute profileinfo
//                           updateAppImg, new: emailOtp childSignup
//   BookApi  home.php:      listAll viewBook
//            details.php:   borrowBook purchaseBook audioBookAll allNew allCat bookbywriter
//                           bookbypublishers audioCatlist catlist gSearch searchList sample delBorrowBook
//            freebook.php:  FBcatlist FBbookbyCat      premium.php: PBcatlist PBbookbyCat
//            library.php:   disiLibAll audioBookAll allNew disiallCat disiallWriter audioCatlist
//                           digiLibCat gSearch search
//            view.php:      search
//            file.php:      enc sample file
//   ShopApi  product.php:   home search getproduct priceDetails, new: productbycat
//            exam.php:      subject chapter quizlevel quizinstitute examProfile,
//                           new: questions olympiadQuestions result
//            payment.php:   checkquizmoney
//            ownership.php: packageL packageDetails orderL, new: order buyBook buyPackage
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** Base of the file URLs handed out (covers, sliders, uploaded images). */
    public static final String FILES = "http://books.example/catalog/vt21/file.php?get=file&filename=";

    /** A non-JSON answer (PDF, image). */
    public record Reply(String type, byte[] body) {
    }

    /** One request: query string and form body (form wins), plus the store for lookups. */
    public static final class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Store store;

        Req(HttpExchange ex, Store store) throws Exception {
            this.store = store;
            parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                params.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** The parameter, "" when absent. */
        public String p(String name) {
            return params.getOrDefault(name, "").strip();
        }

        public int num(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The account named by user_id, or null (guest). */
        public Store.Account user() {
            return store.byId(p("user_id"));
        }

        /** Page p (1-based, PAGE items a page) of the list. */
        public <T> List<T> page(List<T> all) {
            int from = Math.min(all.size(), Math.max(0, (num("p", 1) - 1) * PAGE));
            return all.subList(from, Math.min(from + PAGE, all.size()));
        }
    }

    static final int PAGE = 9;
    private static BackendServer running;

    private final Store store;
    public volatile String authKey = "YOUR_AUTH_KEY";
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private BackendServer(Path dir) throws Exception {
        System.setProperty("java.awt.headless", "true");
        store = Store.load(dir.resolve("seed.txt"));
        new AuthApi(store).register(routes);
        new BookApi(store).register(routes);
        new ShopApi(store).register(routes);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(dir.resolve("tls/server.p12"))));
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress(lo, 80), 0), https}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private static SSLContext tls(Path p12) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Starts the server once; later calls return the running instance. */
    public static synchronized BackendServer start() throws Exception {
        if (running == null) running = new BackendServer(Path.of("stubs/server"));
        return running;
    }

    public Store store() {
        return store;
    }

    private void handle(HttpExchange ex) {
        try {
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body = new byte[0];
            try {
                Req req = new Req(ex, store);
                String path = ex.getRequestURI().getPath();
                String file = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
                Function<Req, Object> h = routes.get(file + "." + req.params.getOrDefault("get", req.params.getOrDefault("action", "")));
                if (req.params.containsKey("auth_key") && !authKey.equals(req.p("auth_key"))) {
                    code = 403;
                    type = "text/plain";
                    body = "auth_key refused".getBytes(StandardCharsets.UTF_8);
                } else if (h == null) {
                    code = 404;
                } else {
                    Object out;
                    synchronized (store) {
                        out = h.apply(req);
                    }
                    if (out instanceof Reply r) {
                        type = r.type();
                        body = r.body();
                    } else {
                        body = Json.write(out).getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                type = "text/plain";
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
