package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the web server's file import. POST /convert/import (multipart: file, title, type, folderId) reads
 * an OPML, FreeMind (mm) or XMind (zip with content.json or content.xml) outline, adds a document named by the
 * title (its extension dropped) with the outline's nodes to the account's documents in {@link DocMetaArea}, and
 * answers {"code":0,"data":{"file":{"id","name"}}}; code 1 for another type or a file that does not parse, code 2
 * for an unknown token.
 */
public final class ImportArea implements StandInServer.Area {
    private UserArea users;
    private DocMetaArea documents;

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        documents = server.area(DocMetaArea.class);
        server.handle("/convert/import", this::importFile);
    }

    private void importFile(HttpExchange exchange) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        Map<String, byte[]> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"), Http.body(exchange));
        JsonObject answer = new JsonObject();
        if (userId == null) {
            answer.addProperty("code", 2);
            answer.addProperty("msg", "token invalid");
            Http.sendJson(exchange, 200, answer);
            return;
        }
        String type = text(parts.get("type"));
        String title = text(parts.get("title"));
        JsonArray nodes;
        try {
            nodes = outline(type, parts.get("file"));
        } catch (Exception e) {
            nodes = null;
        }
        if (nodes == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "unsupported file");
            Http.sendJson(exchange, 200, answer);
            return;
        }
        String name = title == null ? "Untitled" : title.replaceFirst("\\.[^.]*$", "");
        String folderId = parts.containsKey("folderId") ? text(parts.get("folderId")) : "0";
        JsonObject fields = new JsonObject();
        JsonObject definition = new JsonObject();
        definition.add("nodes", nodes);
        fields.addProperty("definition", definition.toString());
        JsonObject document = documents.addDocument(userId, name, folderId, fields);
        JsonObject file = new JsonObject();
        file.add("id", document.get("id"));
        file.addProperty("name", name);
        JsonObject data = new JsonObject();
        data.add("file", file);
        answer.addProperty("code", 0);
        answer.add("data", data);
        Http.sendJson(exchange, 200, answer);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The outline's top nodes as [{text, children}], or null for a type that is not imported. */
    private static JsonArray outline(String type, byte[] file) throws Exception {
        if (file == null || type == null) {
            return null;
        }
        switch (type.toLowerCase()) {
            case "opml": {
                Element body = (Element) xml(file).getElementsByTagName("body").item(0);
                return children(body, "outline", "text");
            }
            case "mm":
                return children(xml(file), "node", "TEXT");
            case "xmind":
                return xmind(file);
            default:
                return null;
        }
    }

    private static JsonArray xmind(byte[] file) throws Exception {
        byte[] json = null;
        byte[] xml = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("content.json")) {
                    json = zip.readAllBytes();
                } else if (entry.getName().equals("content.xml")) {
                    xml = zip.readAllBytes();
                }
            }
        }
        if (json != null) {
            JsonArray nodes = new JsonArray();
            for (JsonElement sheet : JsonParser.parseString(text(json)).getAsJsonArray()) {
                nodes.add(topic(sheet.getAsJsonObject().getAsJsonObject("rootTopic")));
            }
            return nodes;
        }
        if (xml == null) {
            return null;
        }
        JsonArray nodes = new JsonArray();
        org.w3c.dom.Document document = xml(xml);
        for (Node sheet = document.getDocumentElement().getFirstChild(); sheet != null; sheet = sheet.getNextSibling()) {
            if (sheet instanceof Element && "sheet".equals(sheet.getNodeName())) {
                for (Node topic = sheet.getFirstChild(); topic != null; topic = topic.getNextSibling()) {
                    if (topic instanceof Element && "topic".equals(topic.getNodeName())) {
                        nodes.add(xmlTopic((Element) topic));
                    }
                }
            }
        }
        return nodes;
    }

    private static JsonObject topic(JsonObject topic) {
        JsonArray children = new JsonArray();
        JsonObject all = topic.has("children") ? topic.getAsJsonObject("children") : null;
        if (all != null && all.has("attached")) {
            for (JsonElement child : all.getAsJsonArray("attached")) {
                children.add(topic(child.getAsJsonObject()));
            }
        }
        return node(topic.has("title") ? topic.get("title").getAsString() : "", children);
    }

    private static JsonObject xmlTopic(Element topic) {
        String title = "";
        JsonArray children = new JsonArray();
        for (Node child = topic.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("title".equals(child.getNodeName())) {
                title = child.getTextContent();
            } else if ("children".equals(child.getNodeName())) {
                for (Node topics = child.getFirstChild(); topics != null; topics = topics.getNextSibling()) {
                    for (Node sub = topics.getFirstChild(); sub != null; sub = sub.getNextSibling()) {
                        if (sub instanceof Element && "topic".equals(sub.getNodeName())) {
                            children.add(xmlTopic((Element) sub));
                        }
                    }
                }
            }
        }
        return node(title, children);
    }

    private static org.w3c.dom.Document xml(byte[] bytes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }

    /** The element's direct children of the tag as nodes, their text read from the attribute. */
    private static JsonArray children(Node parent, String tag, String attribute) {
        JsonArray nodes = new JsonArray();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tag.equals(child.getNodeName())) {
                nodes.add(node(((Element) child).getAttribute(attribute), children(child, tag, attribute)));
            }
        }
        return nodes;
    }

    private static JsonObject node(String text, JsonArray children) {
        JsonObject node = new JsonObject();
        node.addProperty("text", text);
        node.add("children", children);
        return node;
    }

    /** The multipart body's parts by name. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
