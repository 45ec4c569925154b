package com.prirerel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the APM collector. POST /monitor/collect/{log|trace|exception} takes a gzipped JSON report and keeps
 * it under its type ({@link #reports}); a body that is not gzipped JSON, or another type, answers 400.
 */
public final class ApmArea implements StandInServer.Area {
    private static final String PATH = "/monitor/collect/";

    private final Map<String, List<JsonObject>> reports = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.handle(PATH, exchange -> {
            String type = exchange.getRequestURI().getPath().substring(PATH.length());
            JsonObject report = null;
            if ("POST".equals(exchange.getRequestMethod())
                    && (type.equals("log") || type.equals("trace") || type.equals("exception"))) {
                report = unzip(Http.body(exchange));
            }
            JsonObject answer = new JsonObject();
            if (report == null) {
                answer.addProperty("message", "bad report");
                Http.sendJson(exchange, 400, answer);
                return;
            }
            synchronized (this) {
                reports.computeIfAbsent(type, k -> new ArrayList<>()).add(report);
            }
            answer.addProperty("message", "success");
            Http.sendJson(exchange, 200, answer);
        });
    }

    /** The reports received of one type, oldest first. */
    public synchronized List<JsonObject> reports(String type) {
        return new ArrayList<>(reports.getOrDefault(type, new ArrayList<>()));
    }

    private static JsonObject unzip(byte[] body) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
