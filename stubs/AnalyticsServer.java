/*
 * Stand-in for the analytics server: records each event it receives, one line each (event name and
 * parameters), and answers it. Run with `java stubs/AnalyticsServer.java [port]`; the port is the one
 * of the manifest's "analytics_url", 8765.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AnalyticsServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/event", exchange -> {
            StringBuilder line = new StringBuilder();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                line.append(line.length() == 0 ? "" : " ").append(URLDecoder.decode(pair, StandardCharsets.UTF_8));
            }
            System.out.println(line);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.out.println("analytics server listening on port " + port);
    }

}
