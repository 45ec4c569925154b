package com.prirerel.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the resource-package update server. Each channel holds its newest published package
 * ({@link #publish}: a version and a zip).
 * GET /gecko/server/package?channel=&local_version= answers {version, url} when the channel has a newer
 * package than local_version, else {}.
 * GET /gecko/server/file/{channel}/{version}.zip answers that package's zip.
 */
public final class GeckoArea implements StandInServer.Area {
    private static final class Release {
        int version;
        byte[] zip;
    }

    private final Map<String, Release> releases = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.handle("/gecko/server/package", exchange -> {
            Map<String, String> query = Http.query(exchange);
            JsonObject answer = new JsonObject();
            synchronized (this) {
                Release release = releases.get(query.getOrDefault("channel", ""));
                int local = parse(query.get("local_version"));
                if (release != null && release.version > local) {
                    answer.addProperty("version", release.version);
                    answer.addProperty("url", "/gecko/server/file/" + query.get("channel") + "/" + release.version + ".zip");
                }
            }
            Http.sendJson(exchange, 200, answer);
        });
        server.handle("/gecko/server/file/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring("/gecko/server/file/".length()).split("/");
            byte[] zip = null;
            synchronized (this) {
                Release release = parts.length == 2 ? releases.get(parts[0]) : null;
                if (release != null && parts[1].equals(release.version + ".zip")) {
                    zip = release.zip;
                }
            }
            if (zip == null) {
                Http.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                Http.send(exchange, 200, "application/zip", zip);
            }
        });
    }

    /** Publishes a channel's package; a later version replaces the earlier one. */
    public synchronized void publish(String channel, int version, byte[] zip) {
        Release release = new Release();
        release.version = version;
        release.zip = zip;
        releases.put(channel, release);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
