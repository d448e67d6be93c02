// Stand-in for the transmission server, which e-mails a session to its recipients: a small HTTP
// server on this machine that writes one plain-text message per recipient into an outbox folder.
package com.fenrelio.seatingconnect.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TransmissionServer {
    private final HttpServer server;
    public final File outbox;

    /** Listens at the host, port and path of the app's transmission_server_url + "transmissions". */
    public TransmissionServer(String baseUrl, File outbox) throws IOException {
        this.outbox = outbox;
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "transmissions", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            code = deliver(body) ? 200 : 400;
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    /** Writes one message per non-empty recipient; false when there is none or no module number. */
    private synchronized boolean deliver(JsonObject body) throws IOException {
        String module = body.has("moduleNumber") ? body.get("moduleNumber").getAsString() : "";
        JsonArray recipients = body.has("recipients") ? body.getAsJsonArray("recipients") : new JsonArray();
        StringBuilder text = new StringBuilder("Module: " + module + "\nLocale: "
                + (body.has("locale") ? body.get("locale").getAsString() : "") + "\n\n");
        if (body.has("moduleData")) {
            for (JsonElement line : body.getAsJsonArray("moduleData")) text.append(line.getAsString()).append('\n');
        }
        int sent = 0;
        for (JsonElement recipient : recipients) {
            String to = recipient.getAsString().trim();
            if (to.isEmpty() || module.isEmpty()) continue;
            outbox.mkdirs();
            File message = new File(outbox, System.nanoTime() + "-" + to + ".txt");
            Files.write(message.toPath(), ("To: " + to + "\n" + text).getBytes(StandardCharsets.UTF_8));
            sent++;
        }
        return sent > 0;
    }

    public void stop() {
        server.stop(0);
    }
}
