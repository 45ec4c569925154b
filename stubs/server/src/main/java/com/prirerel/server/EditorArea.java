package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the editor's server calls. Each account (found by the "token" header through {@link UserArea})
 * holds its documents' definitions, {"nodes":[{"id","text","children":[...]}]}, as its clients left them
 * ({@link #putDefinition}).
 * POST /v3/api/document/clean {id} drops every node whose id already came earlier in the document.
 * POST /v3/api/task/mind_map records that the account started a mind map.
 * GET /v3/api/document/get_hash_tag?keyword= and get_at_tag?keyword= answer the #tags / @names written in the
 * account's nodes that contain the keyword, each with the [start, end) ranges of the match.
 * POST /v3/api/refer/search_refers {keywords} answers the account's nodes whose text contains the keywords.
 */
public final class EditorArea implements StandInServer.Area {
    private static final Pattern HASH_TAG = Pattern.compile("#[^\\s#@<]+");
    private static final Pattern AT_TAG = Pattern.compile("@[^\\s#@<]+");

    private final Map<Long, Map<String, Doc>> docs = new HashMap<>();
    private final Map<Long, Integer> mindMapTasks = new HashMap<>();
    private UserArea users;

    private static final class Doc {
        String name;
        JsonObject definition;
        long modifyTime;
    }

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        server.handle("/v3/api/document/clean", exchange -> answer(exchange, this::clean));
        server.handle("/v3/api/task/mind_map", exchange -> answer(exchange, this::mindMap));
        server.handle("/v3/api/document/get_hash_tag", exchange -> answer(exchange, (u, e) -> tags(u, e, HASH_TAG)));
        server.handle("/v3/api/document/get_at_tag", exchange -> answer(exchange, (u, e) -> tags(u, e, AT_TAG)));
        server.handle("/v3/api/refer/search_refers", exchange -> answer(exchange, this::searchRefers));
    }

    /** Keeps a document's definition for the token's account, as a client that synced it would. */
    public synchronized void putDefinition(String token, String docId, String name, String definition) {
        Doc doc = new Doc();
        doc.name = name;
        doc.definition = JsonParser.parseString(definition).getAsJsonObject();
        doc.modifyTime = System.currentTimeMillis();
        docs.computeIfAbsent(users.userIdOf(token), id -> new LinkedHashMap<>()).put(docId, doc);
    }

    /** The definition the server now holds for the document, or null. */
    public synchronized String definition(String token, String docId) {
        Doc doc = docs.getOrDefault(users.userIdOf(token), Map.of()).get(docId);
        return doc == null ? null : doc.definition.toString();
    }

    public synchronized int mindMapTasks(String token) {
        return mindMapTasks.getOrDefault(users.userIdOf(token), 0);
    }

    private interface Handler {
        JsonElement answer(long userId, HttpExchange exchange) throws IOException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        JsonObject answer = new JsonObject();
        if (userId == null) {
            answer.addProperty("code", 2);
            answer.addProperty("msg", "token invalid");
        } else {
            JsonElement data;
            synchronized (this) {
                data = handler.answer(userId, exchange);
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

    private JsonElement clean(long userId, HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        Doc doc = docs.getOrDefault(userId, Map.of()).get(body.get("id").getAsString());
        if (doc == null) {
            return null;
        }
        Set<String> seen = new HashSet<>();
        int removed = dropDuplicates(nodes(doc.definition), seen);
        doc.modifyTime = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("removed", removed);
        return data;
    }

    /** Removes, in document order, each node whose id came before; answers how many went. */
    private static int dropDuplicates(JsonArray nodes, Set<String> seen) {
        int removed = 0;
        for (int i = 0; i < nodes.size(); ) {
            JsonObject node = nodes.get(i).getAsJsonObject();
            if (!seen.add(node.get("id").getAsString())) {
                nodes.remove(i);
                removed++;
            } else {
                removed += dropDuplicates(nodes(node), seen);
                i++;
            }
        }
        return removed;
    }

    private JsonElement mindMap(long userId, HttpExchange exchange) {
        mindMapTasks.merge(userId, 1, Integer::sum);
        return new JsonObject();
    }

    private JsonElement tags(long userId, HttpExchange exchange, Pattern pattern) {
        String keyword = Http.query(exchange).getOrDefault("keyword", "");
        Set<String> found = new LinkedHashSet<>();
        for (Doc doc : docs.getOrDefault(userId, Map.of()).values()) {
            for (JsonObject node : allNodes(doc.definition)) {
                Matcher matcher = pattern.matcher(text(node));
                while (matcher.find()) {
                    found.add(matcher.group());
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (String tag : found) {
            List<int[]> ranges = ranges(tag, keyword);
            if (keyword.isEmpty() || !ranges.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("tag", tag);
                item.add("highlights", toJson(ranges));
                tags.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("tags", tags);
        return data;
    }

    private JsonElement searchRefers(long userId, HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        String keywords = body.has("keywords") && !body.get("keywords").isJsonNull() ? body.get("keywords").getAsString() : "";
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Doc> entry : docs.getOrDefault(userId, Map.of()).entrySet()) {
            for (JsonObject node : allNodes(entry.getValue().definition)) {
                String text = text(node);
                if (!keywords.isEmpty() && ranges(text, keywords).isEmpty()) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("userId", userId);
                item.addProperty("docId", entry.getKey());
                item.addProperty("docName", entry.getValue().name);
                item.addProperty("nodeId", node.get("id").getAsString());
                item.addProperty("highlightText", text);
                item.addProperty("modifyTime", entry.getValue().modifyTime);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static List<int[]> ranges(String text, String keyword) {
        List<int[]> ranges = new ArrayList<>();
        if (keyword.isEmpty()) {
            return ranges;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            ranges.add(new int[]{at, at + key.length()});
        }
        return ranges;
    }

    private static JsonArray toJson(List<int[]> ranges) {
        JsonArray array = new JsonArray();
        for (int[] range : ranges) {
            JsonArray pair = new JsonArray();
            pair.add(range[0]);
            pair.add(range[1]);
            array.add(pair);
        }
        return array;
    }

    private static JsonArray nodes(JsonObject parent) {
        String key = parent.has("nodes") ? "nodes" : "children";
        if (!parent.has(key)) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    private static List<JsonObject> allNodes(JsonObject parent) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : nodes(parent)) {
            all.add(element.getAsJsonObject());
            all.addAll(allNodes(element.getAsJsonObject()));
        }
        return all;
    }

    private static String text(JsonObject node) {
        return node.has("text") ? node.get("text").getAsString() : "";
    }
}
