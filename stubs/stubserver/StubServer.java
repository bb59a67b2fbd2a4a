/*
 * Stand-in for the two servers the app talks to, which can't be had here: the send-to-computer
 * server (/smwinsert, /smwdel, /smwget) and the handwriting OCR service
 * (/rest/2.0/ocr/v1/handwriting, which runs tesseract like RecognizeService). Plain JDK, HTTPS on
 * 127.0.0.1; its key pair is the keystore named by -Djavax.net.ssl.trustStore (made by the build).
 * Run alone: java -Djavax.net.ssl.trustStore=target/stub-server.p12
 * -Djavax.net.ssl.trustStorePassword=changeit -cp target/classes stubserver.StubServer [port]
 */
package stubserver;

import com.baidu.ocr.ui.camera.RecognizeService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stored texts live only in the in-memory map, so /smwinsert, /smwdel and /smwget share them for
 * as long as the process runs. /smwinsert answers Result 1 whenever the id is present afterwards,
 * even if this request carried no content. The constructor loads the PKCS12 key pair from the
 * trust-store system properties and starts serving before returning, so start() needs no further
 * call. Form bodies and queries are split on "&"; a pair with no "=" or with an empty name is
 * dropped, and a repeated name keeps its last value.
 */
public class StubServer {
    private final HttpsServer server;
    /** The texts sent from the app, by id. */
    private final Map<String, String> texts = new ConcurrentHashMap<>();

    private StubServer(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/smwinsert", exchange -> {
            Map<String, String> form = form(exchange);
            String id = form.get("id");
            if (id != null && !id.isEmpty() && form.get("content") != null) {
                texts.put(id, form.get("content"));
            }
            reply(exchange, 200, "{\"Result\":\"" + (texts.containsKey(id) ? 1 : 0) + "\"}", "application/json");
        });
        server.createContext("/smwdel", exchange ->
                reply(exchange, 200, "{\"Result\":\"" + (texts.remove(form(exchange).get("id")) != null ? 1 : 0) + "\"}", "application/json"));
        server.createContext("/smwget", exchange -> {
            String text = texts.get(query(exchange).get("id"));
            if (text == null) {
                reply(exchange, 404, "<html><body>没有这条内容</body></html>", "text/html");
            } else {
                reply(exchange, 200, "<html><head><meta charset=\"utf-8\"></head><body><pre>"
                        + text.replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>", "text/html");
            }
        });
        server.createContext("/rest/2.0/ocr/v1/handwriting", exchange -> {
            String token = query(exchange).get("access_token");
            String image = form(exchange).get("image");
            if (token == null || token.isEmpty()) {
                reply(exchange, 200, "{\"error_code\":110,\"error_msg\":\"Access token invalid\"}", "application/json");
            } else if (image == null) {
                reply(exchange, 200, "{\"error_code\":216101,\"error_msg\":\"image missing\"}", "application/json");
            } else {
                File picture = File.createTempFile("handwriting", ".img");
                Files.write(picture.toPath(), Base64.getDecoder().decode(image));
                String answer = RecognizeService.recognize(picture.getPath());
                picture.delete();
                reply(exchange, 200, answer, "application/json");
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1 at that port. */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        start(port);
        System.out.println("stub server on https://127.0.0.1:" + port);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
