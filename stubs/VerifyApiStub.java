/*
 * Stand-in for the verification API, which can't be had here. It serves
 * POST /api/v1/verify/ (form field lic_no) from the records in stubs/records.tsv, and the
 * photo files in stubs/photos/ under /api/v1/photos/. Start it from the project root with
 * java stubs/VerifyApiStub.java [port]   (default 18080)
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
import java.nio.file.Paths;
import java.time.LocalDate;

public class VerifyApiStub {

    private static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Verification API stand-in at http://127.0.0.1:" + port + "/api/v1/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/verify/", VerifyApiStub::verify);
        server.createContext("/api/v1/photos/", VerifyApiStub::photo);
        server.start();
        return server;
    }

    private static void verify(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            error(exchange, 405, "Only POST is served here.");
            return;
        }
        String licNo = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("lic_no=")) {
                licNo = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8).trim();
            }
        }
        if (licNo.isEmpty()) {
            error(exchange, 400, "No license number was given.");
            return;
        }
        for (String line : Files.readAllLines(DIR.resolve("records.tsv"))) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 6 || !f[0].equals(licNo)) {
                continue;
            }
            boolean expired = LocalDate.parse(f[4]).isBefore(LocalDate.now());
            String photo = f[5].equals("-") ? "null" : quote("http://"
                    + exchange.getRequestHeaders().getFirst("Host") + "/api/v1/photos/" + f[5]);
            json(exchange, 200, "{\"status\":200,\"data\":{\"first_name\":" + quote(f[1])
                    + ",\"last_name\":" + quote(f[2]) + ",\"profession\":" + quote(f[3])
                    + ",\"expired\":" + expired + ",\"photo_link\":" + photo + "}}");
            return;
        }
        error(exchange, 404, "License number " + licNo + " is not on record.");
    }

    private static void photo(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/v1/photos/".length());
        Path file = DIR.resolve("photos").resolve(name);
        if (!Files.isRegularFile(file)) {
            error(exchange, 404, "No photo " + name + ".");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file), "image/png");
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        json(exchange, status, "{\"status\":" + status + ",\"message\":" + quote(message) + "}");
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
