package com.prirerel.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the artifact store that the debug screen downloads editor bundles from.
 * GET /api/download/ceph:app.front.mobile_1.0.0.{id}.tar.gz answers the bundle published under that id
 * ({@link #publish}) as a gzip'd tar of its files, with its length; 404 for an unknown id.
 */
public final class DebugArea implements StandInServer.Area {
    private static final Pattern BUNDLE = Pattern.compile("/api/download/ceph:app\\.front\\.mobile_1\\.0\\.0\\.(.+)\\.tar\\.gz");
    private final Map<String, Map<String, byte[]>> bundles = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) {
        server.handle("/api/download/", this::download);
    }

    /** Makes a bundle of files (path in the bundle to content) downloadable under id. */
    public void publish(String id, Map<String, byte[]> files) {
        bundles.put(id, files);
    }

    private void download(HttpExchange exchange) throws IOException {
        Matcher matcher = BUNDLE.matcher(exchange.getRequestURI().getPath());
        Map<String, byte[]> files = matcher.matches() ? bundles.get(matcher.group(1)) : null;
        if (files == null) {
            Http.send(exchange, 404, "text/plain", "no such bundle".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                byte[] header = new byte[512];
                put(header, 0, file.getKey());
                put(header, 100, "0000644");
                put(header, 124, String.format("%011o", file.getValue().length));
                put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
                header[156] = '0';
                put(header, 257, "ustar");
                put(header, 263, "00");
                java.util.Arrays.fill(header, 148, 156, (byte) ' ');
                int sum = 0;
                for (byte b : header) {
                    sum += b & 0xff;
                }
                put(header, 148, String.format("%06o", sum));
                out.write(header);
                out.write(file.getValue());
                out.write(new byte[(512 - file.getValue().length % 512) % 512]);
            }
            out.write(new byte[1024]);
        }
        Http.send(exchange, 200, "application/gzip", bytes.toByteArray());
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, header, offset, text.length);
    }
}
