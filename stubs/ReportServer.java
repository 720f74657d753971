// Stand-in for the error report server that ErrorReportManager posts to, which can't be had here.
// It takes each POST with the Error-Type and Error-Id headers, records it with a number (printed on
// standard output as "report N: TYPE ID"), and answers HTML made from what it received; a request
// without those headers gets 400. Start it with: java stubs/ReportServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportServer {

    private static final List<String> reports = new ArrayList<String>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ReportServer::handle);
        server.start();
        System.out.println("listening on " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Error-Type");
        String id = exchange.getRequestHeaders().getFirst("Error-Id");
        int status;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "<p>M\u00e9thode non accept\u00e9e.</p>";
        } else if (type == null || id == null) {
            status = 400;
            body = "<p>En-t\u00eates Error-Type et Error-Id manquants.</p>";
        } else {
            int number;
            synchronized (reports) {
                reports.add(type + " " + id);
                number = reports.size();
            }
            System.out.println("report " + number + ": " + type + " " + id);
            status = 200;
            body = "<p>Signalement n\u00b0 " + number + " re\u00e7u : " + escape(type) + " " + escape(id) + ". Merci !</p>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
