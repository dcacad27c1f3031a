// Stands in for the ThinkingData analytics server: takes each POST on 127.0.0.1, answers
// {"code":0} and hands its path and body to a listener. main(port) prints them.
package cn.thinkingdata.analytics;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

public class TDReceiver {
    private final HttpServer server;

    public TDReceiver(int port, BiConsumer<String, String> listener) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            listener.accept(exchange.getRequestURI().getPath(), body);
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new TDReceiver(Integer.parseInt(args[0]), (path, body) -> System.out.println(path + " " + body));
    }
}
