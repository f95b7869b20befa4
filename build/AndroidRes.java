/*
 * Prepares Android resources and classes for a JDK-only build, configured entirely by key=value
 * arguments. main makes two passes over the AAR folders, main AARs before test AARs, so a test AAR
 * that shares a file name with a main AAR is skipped. Each AAR is unpacked under work/aar, its
 * jars are merged into a class folder through classEntry, and for main AARs its res folder is
 * rewritten by copyRes under work/res. Those folders and the packages read from the AAR manifests
 * then feed one aapt package command. Its R.java output lands in gen. Both work and gen are wiped
 * first, so every run starts empty.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper (JDK only, run as: java build/AndroidRes.java key=value ...). In turn it
 * - unpacks every *.aar in aarDir (and testAarDir) into work/<name>/
 * - extracts classes.jar (+ libs/*.jar) of main AARs into classesDir, of test AARs into testClassesDir
 * - copies each AAR res/ folder into work/res/<name>/ rewriting aapt2-only syntax for aapt v1
 * - runs aapt package: app res first, then every AAR res (overlays), R.java for app + every AAR package
 */
public class AndroidRes {
    static Map<String, String> options = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '='. A later
        // duplicate key overwrites an earlier one. An argument with no '=' makes substring throw,
        // which ends the run.
        for (String s : args) { int i = s.indexOf('='); options.put(s.substring(0, i), s.substring(i + 1)); }
        Path work = Paths.get(options.get("work"));
        Path gen = Paths.get(options.get("gen"));
        // Wiping both trees keeps unpacked AARs or R.java files from an earlier run out of this
        // run's inputs.
        deleteTree(work); deleteTree(gen);
        Files.createDirectories(work); Files.createDirectories(gen);
        List<String> resDirs = new ArrayList<>();
        Set<String> pkgs = new TreeSet<>();
        Set<String> mainNames = new HashSet<>();
        // Each pair names the option holding AAR files and the option holding the class folder
        // they feed. The main pair must run first because it fills mainNames, which the test pass
        // checks.
        for (String[] set : new String[][]{{"aarDir", "classesDir"}, {"testAarDir", "testClassesDir"}}) {
            if (options.get(set[0]) == null || !Files.isDirectory(Paths.get(options.get(set[0])))) continue;
            List<Path> aars;
            try (Stream<Path> s = Files.list(Paths.get(options.get(set[0])))) {
                // Sorting fixes the order. Since unzip overwrites existing files, the later AAR in
                // name order wins when two jars carry the same class file. The same order decides
                // the sequence of -S folders.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            Path classes = Paths.get(options.get(set[1]));
            for (Path aar : aars) {
                // For example, "lib-1.2.aar" becomes "lib-1.2". That name is used both for
                // work/aar/<name> and work/res/<name>.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                if (!mainNames.add(aar.getFileName().toString()) && set[0].equals("testAarDir")) continue; // already on the main class path
                Path dir = work.resolve("aar").resolve(name);
                unzip(aar, dir, null);
                Path classesJar = dir.resolve("classes.jar");
                if (Files.exists(classesJar)) unzip(classesJar, classes, AndroidRes::classEntry);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(j, classes, AndroidRes::classEntry);
                }
                if (set[0].equals("testAarDir")) continue;   // no resources from test-only AARs
                // Every main AAR must have an AndroidManifest.xml. If one is missing, readAllBytes
                // throws and the whole run stops.
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                // Only the first whitespace-preceded package attribute counts. For example, '
                // package="a.b"' adds "a.b". A manifest without one adds nothing.
                Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) pkgs.add(m.group(1));
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) {
                    Path out = work.resolve("res").resolve(name);
                    copyRes(res, out);
                    resDirs.add(out.toString());
                }
            }
        }
        String appPkg = options.get("appPackage");
        // The app's own package comes from the -M manifest, so it is dropped from the
        // extra-package set and not listed a second time.
        pkgs.remove(appPkg);
        // A missing framework file is caught here with exit code 2, before any aapt command is
        // built.
        if (!Files.isRegularFile(Paths.get(options.get("framework")))) {
            System.err.println("[AndroidRes] missing " + options.get("framework") + ": run apt-get install -y aapt android-framework-res");
            System.exit(2);
        }
        // In aapt, -m places each R.java under gen in folders that follow its package.
        // --auto-add-overlay lets the later -S folders add resources the app res does not define.
        List<String> cmd = new ArrayList<>(Arrays.asList(options.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
                "-M", options.get("manifest"), "-I", options.get("framework"), "-J", gen.toString(), "-F", options.get("apk")));
        if (options.get("assets") != null && Files.isDirectory(Paths.get(options.get("assets")))) { cmd.add("-A"); cmd.add(options.get("assets")); }
        // The app res folder is always added first. The rewritten AAR folders follow it in the
        // sorted order collected above.
        cmd.add("-S"); cmd.add(options.get("res"));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // The TreeSet makes the list sorted and free of duplicates. For example, {"c.d", "a.b"} is
        // passed as "a.b:c.d".
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Files.createDirectories(Paths.get(options.get("apk")).getParent());
        // The file records the exact command for inspection. It is joined with plain spaces and
        // has no quoting.
        Files.write(work.resolve("aapt-command.txt"), String.join(" ", cmd).getBytes("UTF-8"));
        Process p;
        try {
            // inheritIO sends aapt's output straight to this process's console. An IOException
            // here means the aapt binary could not be started at all.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            System.err.println("[AndroidRes] cannot run aapt (" + e.getMessage() + "): run apt-get install -y aapt android-framework-res");
            System.exit(2); return;
        }
        int rc = p.waitFor();
        // A failing aapt exit code is passed on unchanged as this program's exit code.
        if (rc != 0) { System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd)); System.exit(rc); }
        System.out.println("[AndroidRes] " + resDirs.size() + " AAR res folders, R for " + appPkg + " + " + pkgs.size() + " packages -> " + gen);
    }

    /**
     * Examples: "com/a/B.class" and "META-INF/services/x.Y" are kept, "META-INF/MANIFEST.MF" is
     * dropped, and so is "META-INF/versions/9/module-info.class".
     */
    static boolean classEntry(String n) {
        // keep classes, META-INF/services and Kotlin's META-INF/*.kotlin_module (needed for top-level/extension functions)
        if (n.endsWith("module-info.class")) return false;
        return !n.startsWith("META-INF/") || n.startsWith("META-INF/services/") || n.endsWith(".kotlin_module");
    }

    /**
     * A filter returns true for an entry name that should be extracted. Passing null to unzip
     * extracts every file entry.
     */
    interface Filter { boolean ok(String n); }

    /**
     * Each file entry is extracted to dest under its entry path, replacing any existing file.
     * Parent folders are created as needed, and directory entries are skipped.
     */
    static void unzip(Path zip, Path dest, Filter f) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (f != null && !f.ok(e.getName()))) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry such as "../x" resolves outside dest once normalized. It throws here,
                // aborting the extraction.
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry's bytes from the zip stream, then the
                // loop moves to the next entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Matches only a self-closing tag whose single attribute is name. For example, '<id
     * name="foo"/>' becomes '<item type="id" name="foo"/>'.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * The groups hold the attributes before name, the android: name, the attributes after it, and
     * an optional "/". This matches any such <attr> in a values file, inside a declare-styleable
     * or not.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s+([^>]*?)name=\"(android:[^\"]+)\"([^>]*?)(/?)>");

    /** aapt v1 does not accept <id name=".."/>, a format on android: attrs inside declare-styleable, nor forward @id references. */
    static void copyRes(Path src, Path dest) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The relative path goes through toString, so dest resolves it by its text and
                // mirrors the folder layout of res.
                Path out = dest.resolve(src.relativize(p).toString());
                Files.createDirectories(out.getParent());
                // Covers every folder whose name starts with "values", for example
                // values-v21/attrs.xml.
                if (p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")) {
                    String x = new String(Files.readAllBytes(p), "UTF-8");
                    x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    Matcher m = ANDROID_ATTR.matcher(x);
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        // The format attribute is stripped from both sides of the name. For
                        // example, '<attr name="android:textColor" format="color"/>' leaves attrs
                        // as " " and is rewritten as '<attr  name="android:textColor"/>'.
                        String attrs = (m.group(1) + m.group(3)).replaceAll("format=\"[^\"]*\"\\s*", "");
                        // quoteReplacement keeps any '$' or '\' in the rebuilt tag literal instead
                        // of reading it as a group reference.
                        m.appendReplacement(sb, Matcher.quoteReplacement("<attr " + attrs + "name=\"" + m.group(2) + "\"" + m.group(4) + ">"));
                    }
                    m.appendTail(sb);
                    Files.write(out, sb.toString().getBytes("UTF-8"));
                } else if (p.getParent().getFileName().toString().startsWith("layout") && p.toString().endsWith(".xml")) {
                    // aapt v1 wants an id declared (@+id) where a layout refers to one defined further down
                    String x = new String(Files.readAllBytes(p), "UTF-8");
                    // A plain text replace on every quoted "@id/ in the file. For example,
                    // layout_below="@id/title" becomes "@+id/title".
                    Files.write(out, x.replace("\"@id/", "\"@+id/").getBytes("UTF-8"));
                } else {
                    // Files in every other folder, such as drawables or XML outside values and
                    // layout folders, are copied byte for byte.
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Deletes a whole tree; a missing path is a no-op. Walking in reverse order puts each child
     * before its parent, so every folder is empty when it is deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
