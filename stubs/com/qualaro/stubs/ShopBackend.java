// Stand-in for the shop backend: a small loopback HTTP server that answers
// GET /apps/{appId}/live_video/audience from a JSON file of live videos keyed by app id
// (read again on every request), and 404 when the app has none.
package com.qualaro.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopBackend {
    private static final Pattern AUDIENCE_VIDEO = Pattern.compile("/apps/([^/]+)/live_video/audience");

    private final File liveVideos;
    private HttpServer server;

    public ShopBackend(File liveVideos) {
        this.liveVideos = liveVideos;
    }

    /** Starts on a free loopback port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher m = AUDIENCE_VIDEO.matcher(exchange.getRequestURI().getPath());
        JsonElement video = null;
        if ("GET".equals(exchange.getRequestMethod()) && m.matches()) {
            String json = new String(Files.readAllBytes(liveVideos.toPath()), StandardCharsets.UTF_8);
            video = JsonParser.parseString(json).getAsJsonObject().get(m.group(1));
        }
        byte[] body = (video == null ? "{\"error\":\"not found\"}" : video.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(video == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
