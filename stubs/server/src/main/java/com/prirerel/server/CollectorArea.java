package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the analytics collectors that AppLog's UrlConfig names: device registration (issues device and
 * install ids), event batches (stored), the app alert check (activity recorded) and the log settings (the config a
 * test sets). A request body carrying "key" and "iv" (hex, AES-128) gets its answer encrypted with them, base64.
 */
public final class CollectorArea implements StandInServer.Area {
    private final AtomicLong nextId = new AtomicLong(6800000000000L);
    private final Map<String, String> deviceIds = new HashMap<>();
    private final Map<String, String> installIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<JsonObject> batches = new ArrayList<>();
    private final List<JsonObject> alertChecks = new ArrayList<>();
    private final JsonObject settings = new JsonObject();
    private final Set<String> blockedV1 = new LinkedHashSet<>();
    private final Set<String> blockedV3 = new LinkedHashSet<>();
    private volatile boolean uploadsAccepted = true;
    private volatile int eventFilterLevel;
    private final AtomicLong refusedUploads = new AtomicLong();

    @Override
    public void register(StandInServer server) {
        server.handle("/service/2/device_register/", this::deviceRegister);
        server.handle("/service/2/app_log/", this::appLog);
        server.handle("/service/2/app_alert_check/", this::alertCheck);
        server.handle("/service/2/log_settings/", this::logSettings);
    }

    private void deviceRegister(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        JsonObject header = body.has("header") && body.get("header").isJsonObject() ? body.getAsJsonObject("header") : null;
        String openUdid = header == null ? "" : string(header, "openudid");
        String clientUdid = header == null ? "" : string(header, "clientudid");
        if (clientUdid.isEmpty()) {
            Http.sendJson(exchange, 400, message("header without clientudid"));
            return;
        }
        JsonObject answer = message("success");
        synchronized (this) {
            registrations.add(body);
            // the device is known by its openudid (else the client udid); each client udid is one install
            String deviceKey = openUdid.isEmpty() ? clientUdid : openUdid;
            boolean newUser = !deviceIds.containsKey(deviceKey);
            String deviceId = deviceIds.computeIfAbsent(deviceKey, k -> String.valueOf(nextId.incrementAndGet()));
            String installId = installIds.computeIfAbsent(clientUdid, k -> String.valueOf(nextId.incrementAndGet()));
            answer.addProperty("device_id", deviceId);
            answer.addProperty("install_id", installId);
            answer.addProperty("new_user", newUser ? 1 : 0);
            answer.addProperty("device_token", tokens.computeIfAbsent(deviceId, k -> Long.toHexString(k.hashCode() * 31L + nextId.get())));
        }
        answer(exchange, body, answer);
    }

    private void appLog(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        if (!uploadsAccepted) {
            refusedUploads.incrementAndGet();
            Http.sendJson(exchange, 503, message("unavailable"));
            return;
        }
        JsonObject header = body.has("header") && body.get("header").isJsonObject() ? body.getAsJsonObject("header") : null;
        String deviceId = header == null ? "" : string(header, "device_id");
        JsonObject answer;
        synchronized (this) {
            if (!"ss_app_log".equals(string(body, "magic_tag")) || !deviceIds.containsValue(deviceId)) {
                Http.sendJson(exchange, 400, message("unknown device"));
                return;
            }
            batches.add(body);
            answer = message("success");
            JsonObject blocklist = new JsonObject();
            blocklist.add("v1", array(blockedV1));
            blocklist.add("v3", array(blockedV3));
            answer.add("blocklist", blocklist);
            answer.addProperty("event_filter", eventFilterLevel);
        }
        answer(exchange, body, answer);
    }

    private void alertCheck(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        synchronized (this) {
            alertChecks.add(body);
        }
        answer(exchange, body, message("success"));
    }

    private void logSettings(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        JsonObject answer = message("success");
        synchronized (this) {
            answer.add("config", settings.deepCopy());
        }
        answer(exchange, body, answer);
    }

    private static void answer(HttpExchange exchange, JsonObject request, JsonObject answer) throws IOException {
        answer.addProperty("server_time", System.currentTimeMillis() / 1000L);
        String key = string(request, "key");
        String iv = string(request, "iv");
        if (key.isEmpty() || iv.isEmpty()) {
            Http.sendJson(exchange, 200, answer);
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(key), "AES"), new IvParameterSpec(hex(iv)));
            byte[] sealed = cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8));
            Http.send(exchange, 200, "application/octet-stream", Base64.getEncoder().encode(sealed));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Http.sendJson(exchange, 400, message("bad key or iv"));
        }
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static JsonObject message(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("magic_tag", "ss_app_log");
        json.addProperty("message", message);
        return json;
    }

    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    private static JsonArray array(Set<String> names) {
        JsonArray array = new JsonArray();
        names.forEach(array::add);
        return array;
    }

    /** Sets one log setting (number, string, boolean or a list of names), as the settings console would. */
    public synchronized void putSetting(String name, Object value) {
        settings.add(name, value instanceof JsonElement ? (JsonElement) value : value instanceof String[] ? array(new LinkedHashSet<>(List.of((String[]) value)))
                : value instanceof Number ? new JsonPrimitive((Number) value)
                : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value)));
    }

    /** Blocks an event: v3 by name, v1 by tag plus label. Uploads answer with the lists. */
    public synchronized void block(boolean v3, String name) {
        (v3 ? blockedV3 : blockedV1).add(name);
    }

    /** The event filter level uploads answer with (0 = off); the app takes it up on its next start. */
    public void setEventFilterLevel(int level) {
        eventFilterLevel = level;
    }

    /** false makes the app_log collector answer 503, as during an outage. */
    public void setUploadsAccepted(boolean accepted) {
        uploadsAccepted = accepted;
    }

    public long refusedUploads() {
        return refusedUploads.get();
    }

    public synchronized List<JsonObject> registrations() {
        return new ArrayList<>(registrations);
    }

    public synchronized List<JsonObject> batches() {
        return new ArrayList<>(batches);
    }

    public synchronized List<JsonObject> alertChecks() {
        return new ArrayList<>(alertChecks);
    }

    /** Every stored item of one kind ("event", "event_v3", "launch", "terminate", "log_data") across batches. */
    public synchronized List<JsonObject> items(String kind) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject batch : batches) {
            if (batch.has(kind) && batch.get(kind).isJsonArray()) {
                for (JsonElement element : batch.getAsJsonArray(kind)) {
                    items.add(element.getAsJsonObject());
                }
            }
        }
        return items;
    }
}
