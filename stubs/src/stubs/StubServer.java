/*
 * Stand-in for the app's two outside servers, which can't be had here: the house-ad server that
 * AdFragment posts to, and the push-registration server that the FCM service posts a new token to.
 * One com.sun.net.httpserver on 127.0.0.1 at a free port; whatever runs the app or its tests
 * starts it and points AppConfig.adServerUrl and AppConfig.pushServerUrl at url("/ads") and url("/push").
 *   POST /ads   app_name=X   the ads listed in stubs/ads/X.json, status "success"; status "no_ads" when none
 *   GET  /img/N              stubs/img/N, the ads' images
 *   POST /push  devid, email, devtype, app_name, registration_sdk: recorded in registrations, answered
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StubServer(Path dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads", exchange -> {
            Path ads = dir.resolve("ads").resolve(form(exchange).get("app_name") + ".json");
            String body = Files.exists(ads)
                    ? "{\"response\":{\"status\":\"success\",\"message\":\"ads found\",\"array\":"
                        + Files.readString(ads).replace("{base}", url("")) + "}}"
                    : "{\"response\":{\"status\":\"no_ads\",\"message\":\"no ads for this app\"}}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> {
            Path image = dir.resolve("img").resolve(exchange.getRequestURI().getPath().substring(5));
            if (Files.exists(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.createContext("/push", exchange -> {
            registrations.add(form(exchange));
            send(exchange, 200, "application/json",
                    "{\"response\":{\"status\":\"success\",\"message\":\"registered\"}}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
