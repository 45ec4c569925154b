package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's list API, on the folders and documents that {@link DocMetaArea} keeps for each account
 * (found by the "token" header through {@link UserArea}).
 * POST /v3/api/list/get {folderId, sort, keywords} answers {folders, documents, folderId, keywords}: the account's
 * items not deleted whose name holds the keywords (any case), newest update first ("name" sorts by name); each
 * document carries highlightName, the name that matched.
 * GET /v3/api/list/get_folder_bgimg answers {groups:[{groupId, images:[{id, headImgUrl, roundImgUrl, level}]}]}: the
 * folder-cover catalogue, which {@link #addCover} fills; a cover's level is the lowest account level that may use it.
 */
public final class ListArea implements StandInServer.Area {
    private final List<JsonObject> groups = new ArrayList<>();
    private UserArea users;
    private DocMetaArea docMeta;
    private String baseUrl;
    private long nextCoverId = 1;

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        docMeta = server.area(DocMetaArea.class);
        baseUrl = server.baseUrl();
        server.handle("/v3/api/list/get", this::search);
        server.handle("/v3/api/list/get_folder_bgimg", this::covers);
        // The catalogue the app starts with: one free and one upgrade-level cover in each of the six groups.
        for (long group = 0; group < 6; group++) {
            addCover(group, 0);
            addCover(group, 2);
        }
    }

    /** Adds a cover to the group (made when new) for accounts of at least the level; returns its id. */
    public synchronized long addCover(long groupId, int level) {
        JsonObject group = null;
        for (JsonObject candidate : groups) {
            if (candidate.get("groupId").getAsLong() == groupId) {
                group = candidate;
            }
        }
        if (group == null) {
            group = new JsonObject();
            group.addProperty("groupId", groupId);
            group.add("images", new JsonArray());
            groups.add(group);
        }
        long id = nextCoverId++;
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("headImgUrl", baseUrl + "/covers/" + id + "/head.png");
        image.addProperty("roundImgUrl", baseUrl + "/covers/" + id + "/round.png");
        image.addProperty("level", level);
        group.getAsJsonArray("images").add(image);
        return id;
    }

    private void covers(HttpExchange exchange) throws IOException {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonObject group : groups) {
                list.add(group.deepCopy());
            }
        }
        data.add("groups", list);
        answer(exchange, 0, data, null);
    }

    private void search(HttpExchange exchange) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        JsonObject body = Http.jsonBody(exchange);
        if (userId == null) {
            answer(exchange, 2, null, "token invalid");
            return;
        }
        String keywords = body.has("keywords") ? body.get("keywords").getAsString() : "";
        boolean byName = body.has("sort") && "name".equals(body.get("sort").getAsString());
        JsonObject data = new JsonObject();
        data.add("folders", matches(docMeta.items(userId, true), keywords, byName, false));
        data.add("documents", matches(docMeta.items(userId, false), keywords, byName, true));
        data.addProperty("folderId", body.has("folderId") ? body.get("folderId").getAsString() : "0");
        data.addProperty("keywords", keywords);
        answer(exchange, 0, data, null);
    }

    private static JsonArray matches(List<JsonObject> items, String keywords, boolean byName, boolean documents) {
        String needle = keywords.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            String name = text(item, "name");
            if (number(item, "deleted") == 0 && !needle.isEmpty() && name.toLowerCase(Locale.ROOT).contains(needle)) {
                if (documents) {
                    item.addProperty("highlightName", name);
                }
                found.add(item);
            }
        }
        found.sort(byName ? Comparator.comparing((JsonObject item) -> text(item, "name"))
                : Comparator.comparingLong((JsonObject item) -> number(item, "updateTime")).reversed());
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        return answer;
    }

    private static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? 0L : value.getAsLong();
    }

    private static void answer(HttpExchange exchange, int code, JsonObject data, String msg) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (data != null) {
            body.add("data", data);
        }
        if (msg != null) {
            body.addProperty("msg", msg);
        }
        Http.sendJson(exchange, 200, body);
    }
}
