/*
 * Stand-in for the resource-package update SDK's client (not served by any registry). It asks
 * the update server (GET {host}/gecko/server/package?access_key=&channel=&local_version=) for a
 * newer version of each registered channel, downloads the zip it names, unpacks it under
 * {root}/{dir}/{channel}/{version} and tells the listener each step. Requests go through the
 * OkHttp client the app hands the builder (its own, with its host replacement), else a plain one.
 * The check runs on the calling thread; clearing a channel deletes its unpacked versions.
 */
package com.bytedance.ies.geckoclient;

import android.content.Context;

import com.bytedance.ies.geckoclient.model.GeckoPackage;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class h {
    private static String accessKey = "";

    /** Called back with whether a channel's files were cleared. */
    public interface ClearCallback {
        void a(boolean success);
    }

    private final File root;
    private final String dirName;
    private final j listener;
    private final String host;
    private final List<GeckoPackage> packages;
    private final OkHttpClient client;

    private h(Builder builder) {
        root = new File(builder.rootPath);
        dirName = builder.dirName;
        listener = builder.listener;
        host = builder.host;
        packages = builder.packages;
        client = builder.client != null ? builder.client : new OkHttpClient();
    }

    /** Keeps the app's key, sent with each check. */
    public static void a(Context context, String key, String versionName, String deviceId) {
        accessKey = key == null ? "" : key;
    }

    /** Debug logging: the stand-in has none. */
    public static void a() {
    }

    public static Builder a(Context context, String rootPath, String dirName) {
        return new Builder(rootPath, dirName);
    }

    /** Checks every registered channel for a newer package, downloading and unpacking it. */
    public void b() {
        if (listener != null) {
            listener.a(new ArrayList<>(packages));
        }
        List<JSONObject> answers = new ArrayList<>();
        try {
            for (GeckoPackage geckoPackage : packages) {
                String query = "/gecko/server/package?access_key=" + URLEncoder.encode(accessKey, "UTF-8")
                        + "&channel=" + URLEncoder.encode(geckoPackage.getChannel(), "UTF-8")
                        + "&local_version=" + geckoPackage.getVersion();
                answers.add(new JSONObject(new String(fetch(host + query), "UTF-8")));
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.a(e);
            }
            return;
        }
        if (listener != null) {
            listener.a();
        }
        for (int id = 0; id < packages.size(); id++) {
            GeckoPackage geckoPackage = packages.get(id);
            JSONObject answer = answers.get(id);
            int version = answer.optInt("version", 0);
            if (version <= geckoPackage.getVersion() || answer.optString("url").isEmpty()) {
                continue;
            }
            byte[] zip;
            try {
                zip = fetch(host + answer.optString("url"));
            } catch (IOException e) {
                if (listener != null) {
                    listener.a(id, geckoPackage, e);
                }
                continue;
            }
            geckoPackage.setVersion(version);
            geckoPackage.setDir(dirName + File.separator + geckoPackage.getChannel() + File.separator + version);
            if (listener != null) {
                listener.a(id, geckoPackage);
            }
            try {
                unzip(zip, new File(root, geckoPackage.getDir()));
            } catch (IOException e) {
                if (listener != null) {
                    listener.b(id, geckoPackage, e);
                }
                continue;
            }
            if (listener != null) {
                listener.b(id, geckoPackage);
            }
        }
    }

    /** Deletes the channel's unpacked packages. */
    public void a(String channel, ClearCallback callback) {
        boolean cleared = delete(new File(root, dirName + File.separator + channel));
        for (GeckoPackage geckoPackage : packages) {
            if (geckoPackage.getChannel().equals(channel)) {
                geckoPackage.setVersion(0);
                geckoPackage.setDir(null);
            }
        }
        if (callback != null) {
            callback.a(cleared);
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }

    private byte[] fetch(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() != 200) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().bytes();
        }
    }

    private static void unzip(byte[] zip, File target) throws IOException {
        delete(target);
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    public static final class Builder {
        private final String rootPath;
        private final String dirName;
        private j listener;
        private String host = "";
        private OkHttpClient client;
        private final List<GeckoPackage> packages = new ArrayList<>();

        Builder(String rootPath, String dirName) {
            this.rootPath = rootPath;
            this.dirName = dirName;
        }

        public Builder a(j listener) {
            this.listener = listener;
            return this;
        }

        /** The update server's base url. */
        public Builder a(String host) {
            this.host = host == null ? "" : host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
            return this;
        }

        /** The HTTP client the checks and downloads go through. */
        public Builder a(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /** Timeouts: the stand-in uses the client's. */
        public Builder a(TimeUnit unit) {
            return this;
        }

        public Builder b(TimeUnit unit) {
            return this;
        }

        public Builder a(GeckoPackage geckoPackage) {
            packages.add(geckoPackage);
            return this;
        }

        public h a() {
            return new h(this);
        }
    }
}
