package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the editor's file server.
 * POST /convert/export {type: "docx"|"pdf", definition, nodeId, title} converts the document definition
 * ({"nodes":[{"id","text","children":[...]}]}; with a nodeId, that node's branch) into a minimal Word document or
 * PDF holding the title and one indented paragraph per node, and answers the file. A definition that is no such
 * JSON, or another type, answers 400.
 * POST /v3/api/document/batch_upload_img_stream (multipart, field "files") keeps each image for the account of the
 * "token" header and answers {code:0, data:{images:[{fileId, uri}]}}: fileId is the part's file name without its
 * extension, uri is the path (on this server) where GET /img/{n} serves the stored bytes; the app puts its base url before it.
 */
public final class ExportArea implements StandInServer.Area {
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private UserArea users;

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        server.handle("/convert/export", this::convert);
        server.handle("/v3/api/document/batch_upload_img_stream", this::upload);
        server.handle("/img/", exchange -> {
            byte[] image;
            synchronized (this) {
                image = images.get(exchange.getRequestURI().getPath());
            }
            if (image == null) {
                Http.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                Http.send(exchange, 200, "image/jpeg", image);
            }
        });
    }

    /** The images stored so far, by the path of their uri. */
    public synchronized Map<String, byte[]> images() {
        return new LinkedHashMap<>(images);
    }

    private void convert(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        String type = body.has("type") ? body.get("type").getAsString() : "";
        String title = body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString() : "";
        List<String[]> lines = new ArrayList<>();
        try {
            JsonObject definition = JsonParser.parseString(body.get("definition").getAsString()).getAsJsonObject();
            JsonArray nodes = definition.getAsJsonArray("nodes");
            String nodeId = body.has("nodeId") && !body.get("nodeId").isJsonNull() ? body.get("nodeId").getAsString() : null;
            JsonObject branch = nodeId == null ? null : find(nodes, nodeId);
            if (branch != null) {
                JsonArray one = new JsonArray();
                one.add(branch);
                nodes = one;
            }
            collect(nodes, 0, lines);
        } catch (RuntimeException e) {
            Http.sendJson(exchange, 400, error("definition is not a document"));
            return;
        }
        if ("docx".equals(type)) {
            Http.send(exchange, 200, "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    docx(title, lines));
        } else if ("pdf".equals(type)) {
            Http.send(exchange, 200, "application/pdf", pdf(title, lines));
        } else {
            Http.sendJson(exchange, 400, error("unknown type " + type));
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        if (userId == null) {
            Http.sendJson(exchange, 200, error("token invalid"));
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            Http.sendJson(exchange, 400, error("not multipart"));
            return;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "");
        JsonArray answered = new JsonArray();
        for (Part part : parts(Http.body(exchange), boundary)) {
            if (!"files".equals(part.name)) {
                continue;
            }
            String path;
            synchronized (this) {
                path = "/img/" + userId + "-" + (images.size() + 1);
                images.put(path, part.bytes);
            }
            String name = part.fileName == null ? "" : part.fileName;
            JsonObject item = new JsonObject();
            item.addProperty("fileId", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            item.addProperty("uri", path);
            answered.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("images", answered);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        Http.sendJson(exchange, 200, answer);
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject find(JsonArray nodes, String id) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            if (id.equals(node.get("id").getAsString())) {
                return node;
            }
            JsonObject found = node.has("children") ? find(node.getAsJsonArray("children"), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each node as {depth, plain text}, in document order. */
    private static void collect(JsonArray nodes, int depth, List<String[]> lines) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            String text = node.has("text") ? node.get("text").getAsString() : "";
            lines.add(new String[]{String.valueOf(depth), text.replaceAll("<[^>]*>", "")});
            if (node.has("children")) {
                collect(node.getAsJsonArray("children"), depth + 1, lines);
            }
        }
    }

    private static byte[] docx(String title, List<String[]> lines) throws IOException {
        StringBuilder body = new StringBuilder();
        body.append("<w:p><w:r><w:rPr><w:b/></w:rPr><w:t xml:space=\"preserve\">").append(xml(title))
                .append("</w:t></w:r></w:p>");
        for (String[] line : lines) {
            body.append("<w:p><w:pPr><w:ind w:left=\"").append(360 * Integer.parseInt(line[0]))
                    .append("\"/></w:pPr><w:r><w:t xml:space=\"preserve\">").append(xml(line[1]))
                    .append("</w:t></w:r></w:p>");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument"
                    + ".wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/"
                    + "officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>");
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A PDF 1.4 of A4 pages in Helvetica, 48 lines a page; characters outside Latin-1 print as '?'. */
    private static byte[] pdf(String title, List<String[]> lines) {
        List<String[]> all = new ArrayList<>();
        all.add(new String[]{"0", title});
        all.addAll(lines);
        List<String> pages = new ArrayList<>();
        for (int start = 0; start < all.size(); start += 48) {
            StringBuilder content = new StringBuilder("BT /F1 12 Tf 14 TL\n");
            for (int i = start; i < Math.min(all.size(), start + 48); i++) {
                int x = 50 + 18 * Integer.parseInt(all.get(i)[0]);
                int y = 800 - 15 * (i - start);
                content.append("1 0 0 1 ").append(x).append(' ').append(y).append(" Tm (")
                        .append(pdfText(all.get(i)[1])).append(") Tj\n");
            }
            pages.add(content.append("ET").toString());
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * i) + " 0 R >>");
            byte[] stream = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + pages.get(i) + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                out.append('\\').append(c);
            } else {
                out.append(c < 32 || c > 255 ? '?' : c);
            }
        }
        return out.toString();
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body. */
    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = attribute(headers, "name");
                part.fileName = attribute(headers, "filename");
                int dataStart = headersEnd + 4;
                part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
                parts.add(part);
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
