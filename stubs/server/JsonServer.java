// Stand-in servers' common part (the app's real servers are not to be had): an HTTP server on
// this machine that takes a JSON object posted to /<path>/<action> and answers a JSON object.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Scanner;

public abstract class JsonServer {
    private HttpServer server;

    /**
     * Serves on this machine at the port of the address the app's settings give.
     */
    public void start(String url) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                int status = 200;
                String answer;
                try {
                    JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                    answer = answer(path.substring(path.lastIndexOf('/') + 1), request).toString();
                } catch (JSONException | RuntimeException e) {
                    status = 400;
                    answer = String.valueOf(e.getMessage());
                }
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract JSONObject answer(String action, JSONObject request) throws JSONException;
}
