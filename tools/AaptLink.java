/*
 * Links the app's resources and every exploded library's res folder in one aapt package run,
 * giving R.java sources under GEN_DIR and the resource apk OUT_AP, then writes the Robolectric
 * properties that point tests at them. aapt never reads a library's res folder directly: each is
 * copied into a scratch folder beside OUT_AP, with its values XML rewritten by copySanitized and
 * dedupeStyleableAttrs. Packages read from library manifests, plus any in the ninth argument,
 * become --extra-packages, so aapt writes an R class into each of them too.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper (single-file Java program): link app resources + every exploded AAR's res/ with Debian's
 * aapt (v1) against framework-res.apk, generating R.java for the app package and each AAR package, and a
 * resources.ap_ plus Robolectric's com/android/tools/test_config.properties.
 * aapt v1 does not know the aapt2-only <id name="x"/> value tag that newer AARs use: it is rewritten to
 * <item type="id" name="x"/> in a sanitized copy.
 * Usage: java AaptLink.java MANIFEST APP_RES APP_ASSETS AAR_DIR FRAMEWORK_RES GEN_DIR OUT_AP TEST_CONFIG_DIR [APP_R_PACKAGES]
 * APP_R_PACKAGES: comma-separated further packages of the app's own code that import an R of the app's resources.
 */
public class AaptLink {
    /**
     * Matches only an id tag whose sole attribute is name, either self-closing or as an empty
     * element; group 1 is the name, and an id tag with any other attribute is left as it is.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] a) throws Exception {
        Path manifest = Paths.get(a[0]).toAbsolutePath(), appRes = Paths.get(a[1]).toAbsolutePath(),
             assets = Paths.get(a[2]).toAbsolutePath(), aarDir = Paths.get(a[3]).toAbsolutePath(),
             fw = Paths.get(a[4]).toAbsolutePath(), gen = Paths.get(a[5]).toAbsolutePath(),
             outAp = Paths.get(a[6]).toAbsolutePath(), cfgDir = Paths.get(a[7]).toAbsolutePath();
        // The scratch folder is wiped first because copySanitized only adds and overwrites: a file
        // dropped from a library since the last run would otherwise stay in the copy and still be
        // linked.
        Path work = outAp.getParent().resolve("aapt-res");
        deleteTree(work);
        Files.createDirectories(work);
        Files.createDirectories(gen);
        // -m makes package folders under -J for each R.java. When several -S folders hold the same
        // resource, aapt takes the leftmost, so the app's res, added next, overrides a library's.
        // --auto-add-overlay lets library folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", fw.toString(), "-J", gen.toString(), "-F", outAp.toString()));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        TreeSet<String> pkgs = new TreeSet<>();
        // listFiles gives null when AAR_DIR is missing or unreadable. Sorting by name fixes the -S
        // order, and so which library wins a clash, from run to run.
        File[] libs = aarDir.toFile().listFiles(File::isDirectory);
        if (libs != null) {
            Arrays.sort(libs);
            for (File lib : libs) {
                Path res = lib.toPath().resolve("res");
                Path man = lib.toPath().resolve("AndroidManifest.xml");
                if (!Files.isDirectory(res) || !Files.exists(man)) continue;
                Matcher m = PKG.matcher(Files.readString(man, StandardCharsets.UTF_8));
                if (!m.find()) continue;
                Path dst = work.resolve(lib.getName());
                copySanitized(res, dst);
                cmd.add("-S"); cmd.add(dst.toString());
                pkgs.add(m.group(1));
            }
        }
        Matcher am = PKG.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        String appPkg = am.find() ? am.group(1) : "";
        // Splits on commas and whitespace: "a.b, c.d" gives a.b and c.d, and the empty piece a
        // leading separator yields is skipped.
        if (a.length > 8) for (String p : a[8].split("[,\\s]+")) if (!p.isEmpty()) pkgs.add(p);
        // The app's own R already comes from -M, so its package is dropped even if a library or
        // the ninth argument names it. The TreeSet keeps the rest sorted and once each, joined as
        // "a.b:c.d".
        pkgs.remove(appPkg);
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        System.out.println("[aapt] " + (cmd.size()) + " args, " + pkgs.size() + " library packages");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new RuntimeException("aapt failed: " + rc);
        Path cfg = cfgDir.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + outAp + "\n"
                + "android_custom_package=" + appPkg + "\n");
        System.out.println("[aapt] wrote " + outAp + " and " + cfg);
    }

    /**
     * Files.walk lists a folder before its contents, so each target folder exists before its files
     * are written. Only .xml files in folders whose name starts with values are rewritten, e.g.
     * <id name="foo"/> becomes <item type="id" name="foo"/>; every other file is copied byte for
     * byte.
     */
    static void copySanitized(Path src, Path dst) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path t = dst.resolve(src.relativize(f).toString());
                if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
                if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                    String x = Files.readString(f, StandardCharsets.UTF_8);
                    x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    Files.writeString(t, dedupeStyleableAttrs(x), StandardCharsets.UTF_8);
                } else {
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>");
    static final Pattern ATTR_REF = Pattern.compile("<attr\\s+name=\"([^\"]+)\"\\s*/>");

    /** aapt v1 rejects an attr listed twice in one declare-styleable (aapt2 accepts it): keep the first. */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile(
            "<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"\\s*/>|<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"\\s*/>");

    /**
     * Works in two passes. First, anywhere in the file, a framework attr written with a format in
     * either attribute order becomes a plain reference: <attr format="color"
     * name="android:textColor"/> turns into <attr name="android:textColor"/>. Then, inside each
     * declare-styleable, a plain self-closing attr reference that repeats an earlier one is
     * dropped. Attrs with a format or child elements never match ATTR_REF, so they are never
     * dropped.
     */
    static String dedupeStyleableAttrs(String x) {
        // aapt v1 also reads <attr format=".." name="android:x"/> as a redefinition of a framework attr
        Matcher f = ANDROID_ATTR_FORMAT.matcher(x);
        StringBuilder sb = new StringBuilder();
        while (f.find()) f.appendReplacement(sb, Matcher.quoteReplacement(
                "<attr name=\"" + (f.group(1) != null ? f.group(1) : f.group(2)) + "\"/>"));
        f.appendTail(sb);
        x = sb.toString();
        Matcher m = STYLEABLE.matcher(x);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            // seen starts empty for each block, so the same attr listed in two different
            // styleables stays in both.
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR_REF.matcher(block);
            StringBuilder nb = new StringBuilder();
            while (a.find()) a.appendReplacement(nb, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(nb);
            m.appendReplacement(out, Matcher.quoteReplacement(nb.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // A child's path sorts after its parent's, so reverse order deletes children first and
            // each folder is empty when its turn comes. Collecting to a list ends the walk before
            // anything is removed.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
