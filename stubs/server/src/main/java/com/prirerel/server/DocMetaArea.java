package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's document-metadata sync server. Each account (found by the "token" header through
 * {@link UserArea}) has its folders and documents, each stamped with the master version of its last change.
 * POST /v3/api/sync/meta_v2 {masterVersion, modification:[{type, id, content}]} applies each modification's
 * fields to the account's folder or document (made when new), then answers every folder and document changed
 * after the client's masterVersion, with the account's current masterVersion; so clients of one account converge.
 * POST /v3/api/sync/copy_doc {newDoc, source:{id}} adds newDoc as a copy of the account's source document
 * (code 1 when there is no such source). POST /v3/api/document/personalise {tags} makes a document for the tags
 * and answers it.
 */
public final class DocMetaArea implements StandInServer.Area {
    private final Map<Long, Space> spaces = new HashMap<>();
    private UserArea users;

    private static final class Space {
        long masterVersion;
        final Map<String, JsonObject> folders = new LinkedHashMap<>();
        final Map<String, JsonObject> documents = new LinkedHashMap<>();
    }

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        server.handle("/v3/api/sync/meta_v2", exchange -> withSpace(exchange, this::syncMeta));
        server.handle("/v3/api/sync/copy_doc", exchange -> withSpace(exchange, this::copyDoc));
        server.handle("/v3/api/document/personalise", exchange -> withSpace(exchange, this::personalise));
    }

    /** The account's document with this id as the server holds it, or null. */
    public synchronized JsonObject document(String token, String id) {
        Space space = spaces.get(users.userIdOf(token));
        return space == null ? null : space.documents.get(id);
    }

    /** Copies of the account's folders (folders true) or documents, in the order they were made; empty when none. */
    public synchronized List<JsonObject> items(long userId, boolean folders) {
        Space space = spaces.get(userId);
        List<JsonObject> copies = new ArrayList<>();
        if (space != null) {
            for (JsonObject item : (folders ? space.folders : space.documents).values()) {
                copies.add(item.deepCopy());
            }
        }
        return copies;
    }

    private interface Handler {
        JsonElement answer(long userId, Space space, JsonObject body);
    }

    private void withSpace(HttpExchange exchange, Handler handler) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        JsonObject body = Http.jsonBody(exchange);
        JsonObject answer = new JsonObject();
        if (userId == null) {
            answer.addProperty("code", 2);
            answer.addProperty("msg", "token invalid");
        } else {
            JsonElement data;
            synchronized (this) {
                data = handler.answer(userId, spaces.computeIfAbsent(userId, id -> new Space()), body);
            }
            answer.addProperty("code", data == null ? 1 : 0);
            if (data != null) {
                answer.add("data", data);
            } else {
                answer.addProperty("msg", "not found");
            }
        }
        Http.sendJson(exchange, 200, answer);
    }

    private JsonElement syncMeta(long userId, Space space, JsonObject body) {
        long since = body.has("masterVersion") ? body.get("masterVersion").getAsLong() : 0L;
        JsonArray modifications = body.has("modification") ? body.getAsJsonArray("modification") : new JsonArray();
        for (JsonElement element : modifications) {
            JsonObject modification = element.getAsJsonObject();
            boolean folder = "folder".equals(modification.get("type").getAsString());
            String id = modification.get("id").getAsString();
            JsonObject content = JsonParser.parseString(modification.get("content").getAsString()).getAsJsonObject();
            JsonObject item = (folder ? space.folders : space.documents).computeIfAbsent(id, key -> newItem(key, userId));
            for (Map.Entry<String, JsonElement> field : content.entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
            stamp(space, item);
        }
        JsonObject data = new JsonObject();
        data.add("folders", changedSince(space.folders, since));
        data.add("documents", changedSince(space.documents, since));
        data.addProperty("masterVersion", space.masterVersion);
        return data;
    }

    private JsonElement copyDoc(long userId, Space space, JsonObject body) {
        JsonObject source = body.has("source") ? body.getAsJsonObject("source") : new JsonObject();
        JsonObject original = source.has("id") ? space.documents.get(source.get("id").getAsString()) : null;
        if (original == null || !body.has("newDoc")) {
            return null;
        }
        JsonObject copy = original.deepCopy();
        for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("newDoc").entrySet()) {
            copy.add(field.getKey(), field.getValue());
        }
        copy.addProperty("userId", userId);
        copy.addProperty("deleted", 0L);
        copy.addProperty("stared", 0L);
        copy.addProperty("starIndex", 0L);
        copy.remove("shareId");
        copy.remove("shareRememberId");
        space.documents.put(copy.get("id").getAsString(), copy);
        stamp(space, copy);
        return new JsonObject();
    }

    private JsonElement personalise(long userId, Space space, JsonObject body) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        JsonObject document = newItem(id, userId);
        document.addProperty("folderId", "0");
        document.add("tags", body.has("tags") ? body.get("tags") : new JsonArray());
        space.documents.put(id, document);
        stamp(space, document);
        return document;
    }

    private static JsonObject newItem(String id, long userId) {
        JsonObject item = new JsonObject();
        long now = System.currentTimeMillis();
        item.addProperty("id", id);
        item.addProperty("userId", userId);
        item.addProperty("createTime", now);
        item.addProperty("updateTime", now);
        item.addProperty("deleted", 0L);
        item.addProperty("deleteTime", 0L);
        return item;
    }

    private static void stamp(Space space, JsonObject item) {
        space.masterVersion++;
        item.addProperty("metaVersion", space.masterVersion);
        item.addProperty("version", space.masterVersion);
    }

    private static JsonArray changedSince(Map<String, JsonObject> items, long since) {
        JsonArray changed = new JsonArray();
        for (JsonObject item : items.values()) {
            if (item.get("metaVersion").getAsLong() > since) {
                changed.add(item.deepCopy());
            }
        }
        return changed;
    }
}
