/*
 * Stand-in for the game's server (game-server.example), which can't be had here: it keeps
 * its state in memory and prints a line for each request.
 *   POST /fornew (country, language, device)  answers {"data": "<a new token>"}
 *   GET  /getSRC?token=...                    answers the link it was started with
 *   POST /setname (token, name), /setwin (token, win)  keep the name and the balance
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

    public static final String LINK = "http://game-server.example/games";

    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    public final Map<String, String> names = new ConcurrentHashMap<>();
    public final Map<String, String> wins = new ConcurrentHashMap<>();
    private final String link;
    private final HttpServer server;

    public GameServer(int port, String link) throws IOException {
        this.link = link;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = parse(query);
        String path = exchange.getRequestURI().getPath();
        System.out.println("game server: " + exchange.getRequestMethod() + " " + path + " " + form);
        int status = 200;
        String answer = "ok";
        if (path.equals("/fornew") && form.keySet().containsAll(Arrays.asList("country", "language", "device"))) {
            String token = UUID.randomUUID().toString();
            registrations.put(token, form);
            answer = "{\"data\": \"" + token + "\"}";
        } else if (path.equals("/getSRC") && registrations.containsKey(form.get("token"))) {
            answer = link;
        } else if (path.equals("/setname") && form.containsKey("name")) {
            names.put(form.get("token"), form.get("name"));
        } else if (path.equals("/setwin") && form.containsKey("win")) {
            wins.put(form.get("token"), form.get("win"));
        } else {
            status = 404;
            answer = "not found";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (query == null) return form;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }
}
