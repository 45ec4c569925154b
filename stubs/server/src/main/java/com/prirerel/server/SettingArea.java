package com.prirerel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the settings, experiment and update servers: cloud settings by key
 * (GET /service/settings/v3/, answered as {"data": {"settings": {..}}}), each account's A/B info
 * (GET /v3/api/user/get_ab_info, by the "token" header), the experiment SDK's values for a device
 * (GET /common, {@link #putExperiment}), the update check (GET /check_version/v6/:
 * the release published for the app id and platform when its version code is above the asking
 * app's update_version_code, else no tip), the release's APK file (GET /apk/{aid}/{name}, whole or by byte range) and the
 * promotion check (POST /v3/api/app_client/check: a message while the asking version is below the
 * release, with the release's page, GET /release/{aid}/{platform}, as its detail URL). State is
 * what a test's own calls put ({@link #putSetting}, {@link #putAbInfo}, {@link #publishRelease});
 * accounts come from {@link AccountArea}.
 */
public final class SettingArea implements StandInServer.Area {
    private final JsonObject settings = new JsonObject();
    private final Map<Long, JsonObject> abInfo = new ConcurrentHashMap<>();
    private final Map<String, Release> releases = new ConcurrentHashMap<>();
    private final Map<String, JsonElement[]> experiments = new ConcurrentHashMap<>();
    private volatile Map<String, String> lastSettingsQuery;
    private volatile Map<String, String> lastCheckQuery;
    private StandInServer server;

    /** A published app release. */
    public static final class Release {
        public final int versionCode;
        public final String versionName;
        public final byte[] apk;
        public final String md5;
        public final String whatsNew;

        Release(int versionCode, String versionName, byte[] apk, String md5, String whatsNew) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apk = apk;
            this.md5 = md5;
            this.whatsNew = whatsNew;
        }
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.handle("/service/settings/v3/", this::settings);
        server.handle("/v3/api/user/get_ab_info", this::abInfo);
        server.handle("/common", this::experiments);
        server.handle("/check_version/v6/", this::checkVersion);
        server.handle("/apk/", this::apk);
        server.handle("/v3/api/app_client/check", this::promotion);
        server.handle("/release/", this::releasePage);
    }

    public void putSetting(String key, JsonElement value) {
        synchronized (settings) {
            settings.add(key, value);
        }
    }

    /** The query of the last settings request (aid, device_id, channel, ...). */
    public Map<String, String> lastSettingsQuery() {
        return lastSettingsQuery;
    }

    /** The query of the last update check (aid, iid, device_id, ...). */
    public Map<String, String> lastCheckQuery() {
        return lastCheckQuery;
    }

    public void putAbInfo(long accountId, String key, JsonElement value) {
        JsonObject info = abInfo.computeIfAbsent(accountId, id -> new JsonObject());
        synchronized (info) {
            info.add(key, value);
        }
    }

    /**
     * Publishes a release for an app id and platform; md5 is the declared checksum (computed from
     * the file when null).
     */
    public Release publishRelease(String aid, String platform, int versionCode, String versionName, byte[] apk,
                                  String md5, String whatsNew) {
        Release release = new Release(versionCode, versionName, apk, md5 != null ? md5 : md5(apk), whatsNew);
        releases.put(aid + "/" + platform, release);
        return release;
    }

    private void settings(HttpExchange exchange) throws IOException {
        lastSettingsQuery = Http.query(exchange);
        JsonObject data = new JsonObject();
        synchronized (settings) {
            data.add("settings", settings.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        Http.sendJson(exchange, 200, answer);
    }

    /**
     * Runs an experiment: each device (by its device_id) is put in one of the groups, each group
     * with its value; an experiment run again replaces the earlier one.
     */
    public void putExperiment(String key, JsonElement... groupValues) {
        experiments.put(key, groupValues.clone());
    }

    /** The experiments' values for the asking device, {"data": {key: {"val", "vid"}}}. */
    private void experiments(HttpExchange exchange) throws IOException {
        String device = String.valueOf(Http.query(exchange).get("device_id"));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement[]> experiment : experiments.entrySet()) {
            JsonElement[] groups = experiment.getValue();
            int group = Math.floorMod((device + "/" + experiment.getKey()).hashCode(), groups.length);
            JsonObject value = new JsonObject();
            value.add("val", groups[group]);
            value.addProperty("vid", String.valueOf(Math.floorMod(experiment.getKey().hashCode(), 100_000) * 10 + group));
            data.add(experiment.getKey(), value);
        }
        envelope(exchange, 0, "", data);
    }

    private void abInfo(HttpExchange exchange) throws IOException {
        AccountArea.Account account = server.area(AccountArea.class).findByToken(token(exchange));
        if (account == null) {
            envelope(exchange, 2, "token invalid", null);
            return;
        }
        JsonObject info = abInfo.getOrDefault(account.id, new JsonObject());
        JsonObject data = new JsonObject();
        synchronized (info) {
            data.add("abInfo", info.deepCopy());
        }
        envelope(exchange, 0, "", data);
    }

    private void checkVersion(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        lastCheckQuery = query;
        Release release = releases.get(query.get("aid") + "/" + query.get("device_platform"));
        int asking = parseInt(query.get("update_version_code"));
        JsonObject data = new JsonObject();
        if (release != null && release.versionCode > asking) {
            data.addProperty("tip_version_name", release.versionName);
            data.addProperty("real_version_name", release.versionName);
            data.addProperty("tip_version_code", release.versionCode);
            data.addProperty("real_version_code", release.versionCode);
            data.addProperty("download_url", server.baseUrl() + "/apk/" + query.get("aid") + "/"
                    + query.get("device_platform") + "/app_" + release.versionName + ".apk");
            data.addProperty("md5", release.md5);
            data.addProperty("whats_new", release.whatsNew);
            data.addProperty("title", "Version " + release.versionName);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        Http.sendJson(exchange, 200, answer);
    }

    private void apk(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // /apk/{aid}/{platform}/{name}
        Release release = parts.length == 5 ? releases.get(parts[2] + "/" + parts[3]) : null;
        if (release == null || !parts[4].equals("app_" + release.versionName + ".apk")) {
            Http.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A download client asks for byte ranges ("bytes=first-last" or "bytes=first-") to learn the file's length
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher bytes = range == null ? null
                : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (bytes == null || !bytes.matches() || Long.parseLong(bytes.group(1)) >= release.apk.length) {
            Http.send(exchange, 200, "application/vnd.android.package-archive", release.apk);
            return;
        }
        int first = Integer.parseInt(bytes.group(1));
        int last = bytes.group(2).isEmpty() ? release.apk.length - 1
                : (int) Math.min(Long.parseLong(bytes.group(2)), release.apk.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + release.apk.length);
        Http.send(exchange, 206, "application/vnd.android.package-archive",
                Arrays.copyOfRange(release.apk, first, last + 1));
    }

    private void promotion(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        String platform = body.has("platform") ? body.get("platform").getAsString() : "";
        String version = body.has("version") ? body.get("version").getAsString() : "";
        JsonObject data = new JsonObject();
        for (Map.Entry<String, Release> entry : releases.entrySet()) {
            Release release = entry.getValue();
            if (entry.getKey().endsWith("/" + platform) && compareVersions(version, release.versionName) < 0) {
                data.addProperty("newVersion", release.versionName);
                data.addProperty("versionDesc", release.whatsNew);
                data.addProperty("infoTitle", "Version " + release.versionName);
                data.addProperty("infoMessage", release.whatsNew);
                data.addProperty("infoDetailUrl", server.baseUrl() + "/release/" + entry.getKey());
                data.addProperty("md5", release.md5);
                data.addProperty("updateLink", server.baseUrl() + "/apk/" + entry.getKey() + "/app_"
                        + release.versionName + ".apk");
                break;
            }
        }
        envelope(exchange, 0, "", data);
    }

    /** The published release's page: its version, what is new, and its APK's link. */
    private void releasePage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // /release/{aid}/{platform}
        Release release = parts.length == 4 ? releases.get(parts[2] + "/" + parts[3]) : null;
        if (release == null) {
            Http.send(exchange, 404, "text/plain", "no such release".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String apk = "/apk/" + parts[2] + "/" + parts[3] + "/app_" + release.versionName + ".apk";
        String page = "<html><body><h1>Version " + escape(release.versionName) + "</h1><p>" + escape(release.whatsNew)
                + "</p><a href=\"" + apk + "\">Download</a></body></html>";
        Http.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        return token != null ? token : Http.query(exchange).get("token");
    }

    static void envelope(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        Http.sendJson(exchange, 200, answer);
    }

    /** Dotted versions compared part by part ("1.10.0" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = parseInt(i < x.length ? x[i] : "0") - parseInt(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.replaceAll("\\D", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
