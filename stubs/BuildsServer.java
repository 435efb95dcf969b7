/*
 * Stand-in for the app's web server (https://builds.example/), which can't be had here. Not the app.
 * Run: java stubs/BuildsServer.java [port]   (JDK only; default port 8080; builds are kept in memory)
 *   /calculate.php?bore=..&stroke=..&rpm=..&compression=..&intake=..&exhaust=..&boost=..
 *                  &cylinders=..&tuning=..&lifter=..&engine=..&UDID=..
 *       answers an HTML page of the build, with the valve sizes in the hidden inputs inv and exv,
 *       and records the build under its UDID;
 *   /get_builds.php?UDID=..  answers that id's recorded builds as HTML.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BuildsServer {
    static final Map<String, List<String>> builds = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/calculate.php", exchange -> send(exchange, calculate(query(exchange))));
        server.createContext("/get_builds.php", exchange -> {
            List<String> list = builds.getOrDefault(query(exchange).get("UDID"), List.of());
            send(exchange, list.isEmpty() ? "No saved builds yet." : "<h3>Saved builds</h3>" + String.join("", list));
        });
        server.start();
        System.out.println("Stand-in web server on http://127.0.0.1:" + port + "/");
    }

    // Valve sizes by a plain rule of thumb: intake = 0.5 x bore, exhaust = 0.8 x intake (inches).
    static String calculate(Map<String, String> q) {
        double intake = Double.parseDouble(q.get("bore")) * 0.5;
        String inv = String.format(Locale.ROOT, "%.2f", intake);
        String exv = String.format(Locale.ROOT, "%.2f", intake * 0.8);
        String build = "<p>" + q.get("engine") + ", " + q.get("cylinders") + " cyl, " + q.get("lifter") + ", "
                + q.get("tuning") + ": bore " + q.get("bore") + ", stroke " + q.get("stroke") + ", " + q.get("rpm")
                + " rpm, " + q.get("compression") + ":1, boost " + q.get("boost") + " psi; valves " + inv + " / " + exv + "</p>";
        builds.computeIfAbsent(q.get("UDID"), id -> new ArrayList<>()).add(build);
        return "<h3>Cam calculation</h3>" + build
                + "<input type='hidden' id='inv' value='" + inv + "'>"
                + "<input type='hidden' id='exv' value='" + exv + "'>";
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void send(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
