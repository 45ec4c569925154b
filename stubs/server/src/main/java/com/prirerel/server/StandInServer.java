package com.prirerel.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (GUIDE, "Stand-ins"): one HTTP program on the JDK's HTTP server, state in memory.
 * Each area of endpoints is one {@link Area} class, added by one line to {@link #AREAS}.
 * Run: {@code java com.prirerel.server.StandInServer [port]} (0 or none = a free port, printed on start).
 * Tests: {@code StandInServer s = StandInServer.start(0); s.area(CollectorArea.class)...; s.port(); s.stop();}
 */
public final class StandInServer {
    /** One registration line per area. */
    private static List<Area> newAreas() {
        List<Area> areas = new ArrayList<>();
        areas.add(new CollectorArea());
        areas.add(new PatchArea());
        areas.add(new UserArea());
        areas.add(new AccountArea());
        areas.add(new DocMetaArea());
        areas.add(new ListArea());
        areas.add(new SettingArea());
        areas.add(new AccountSettingArea());
        areas.add(new ImportArea());
        areas.add(new FeedbackArea());
        areas.add(new CommunityArea());
        areas.add(new EditorArea());
        areas.add(new ExportArea());
        areas.add(new TemplateArea());
        areas.add(new DebugArea());
        areas.add(new GeckoArea());
        areas.add(new ApmArea());
        return areas;
    }

    /** An area registers its paths on the server and keeps its own in-memory state. */
    public interface Area {
        void register(StandInServer server);
    }

    private final HttpServer http;
    private final List<Area> areas = newAreas();

    private StandInServer(HttpServer http) {
        this.http = http;
        for (Area area : areas) {
            area.register(this);
        }
    }

    /** Starts on 127.0.0.1 and the given port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public void handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException("no area " + type.getName());
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on " + server.baseUrl());
    }
}
