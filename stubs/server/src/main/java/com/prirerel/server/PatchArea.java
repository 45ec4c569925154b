package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the hot-patch server that Frankie asks. A publisher posts a patch file for an app version
 * (POST /frankie/publish?version_code=&name=[&md5=][&sub_process=]; md5 is the declared checksum, computed when
 * absent; the same name replaces the earlier file). The app's patch list (POST /frankie/patches?version_code=)
 * names that version's patches with their MD5 and their download URLs (a URL-encoded JSON array), and
 * GET /frankie/files/{version}/{name} serves the file.
 */
public final class PatchArea implements StandInServer.Area {
    private final Map<String, Map<String, Patch>> byVersion = new ConcurrentHashMap<>();
    private volatile Map<String, String> lastListQuery;

    private static final class Patch {
        final byte[] bytes;
        final String md5;
        final boolean subProcess;

        Patch(byte[] bytes, String md5, boolean subProcess) {
            this.bytes = bytes;
            this.md5 = md5;
            this.subProcess = subProcess;
        }
    }

    @Override
    public void register(StandInServer server) {
        server.handle("/frankie/publish", this::publish);
        server.handle("/frankie/patches", this::list);
        server.handle("/frankie/files/", this::file);
    }

    /** The query of the last patch-list request (version_code, device_id, ...). */
    public Map<String, String> lastListQuery() {
        return lastListQuery;
    }

    public void publish(String version, String name, byte[] bytes, String md5, boolean subProcess) {
        byVersion.computeIfAbsent(version, v -> new ConcurrentHashMap<>())
                .put(name, new Patch(bytes, md5 != null ? md5 : md5(bytes), subProcess));
    }

    private void publish(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        if (query.get("version_code") == null || query.get("name") == null) {
            Http.send(exchange, 400, "text/plain", "version_code and name are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        publish(query.get("version_code"), query.get("name"), Http.body(exchange), query.get("md5"),
                Boolean.parseBoolean(query.get("sub_process")));
        Http.sendJson(exchange, 200, new JsonObject());
    }

    private void list(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        lastListQuery = query;
        String version = query.get("version_code");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/frankie/files/" + version + "/";
        JsonArray patches = new JsonArray();
        for (Map.Entry<String, Patch> entry : byVersion.getOrDefault(version, Map.of()).entrySet()) {
            JsonArray urls = new JsonArray();
            urls.add(base + entry.getKey());
            JsonObject patch = new JsonObject();
            patch.addProperty("name", entry.getKey());
            patch.addProperty("md5", entry.getValue().md5);
            patch.addProperty("url", URLEncoder.encode(urls.toString(), StandardCharsets.UTF_8));
            patch.addProperty("sub_process", entry.getValue().subProcess);
            patches.add(patch);
        }
        JsonObject answer = new JsonObject();
        answer.add("patches", patches);
        Http.sendJson(exchange, 200, answer);
    }

    private void file(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/frankie/files/".length()).split("/", 2);
        Patch patch = parts.length < 2 ? null : byVersion.getOrDefault(parts[0], Map.of()).get(parts[1]);
        if (patch == null) {
            Http.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            Http.send(exchange, 200, "application/octet-stream", patch.bytes);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
