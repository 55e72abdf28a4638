/*
 * Reads a path-separated list of AAR archives and processes each in turn. Its jars are expanded
 * into target/classes, its res/ folder and manifest go to target/aar/<name>, and its manifest
 * package and resource folder are collected. Those two lists then feed a single aapt package call,
 * which merges the app's resources with every library's, writes R sources and packs the resource
 * apk. Last comes the properties file pointing at that apk. The order matters: aapt needs the
 * extracted, id-rewritten res folders and the finished package list.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven before compiling: unpacks the classes of every AAR dependency (listed in
 * target/aars.txt) into target/classes, extracts their res/ and manifests, runs Debian's aapt to
 * write R for the app and each library package, and writes the resource apk and
 * test_config.properties that Robolectric loads.
 */
public class PrepareAndroid {

    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Only the first package="..." attribute found in a manifest is used.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches a self-closing id element with nothing but optional whitespace before "/>", so both
     * <id name="x"/> and <id name="x" /> are caught, while an element carrying further attributes
     * is not.
     */
    static final Pattern SHORT_ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");

    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory; every other path is resolved from it.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path aarRoot = target.resolve("aar");
        Files.createDirectories(classes);
        // Trimmed so a trailing newline does not stick to the last path; an empty file splits into
        // one empty string, which the loop skips.
        String list = new String(Files.readAllBytes(target.resolve("aars.txt")), StandardCharsets.UTF_8).trim();
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : list.split(java.io.File.pathSeparator)) {
            if (aar.isEmpty()) {
                continue;
            }
            // The folder name is the archive's file name without ".aar", e.g. "core-1.0.aar"
            // becomes "core-1.0"; two archives with the same file name share one folder.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path out = aarRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String path = entry.getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                        Path jar = out.resolve(path);
                        copy(zip, entry, jar);
                        unzipClasses(jar, classes);
                    } else if (path.startsWith("res/") || path.equals("AndroidManifest.xml")) {
                        copy(zip, entry, out.resolve(path));
                    }
                }
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                // Packages stay in first-seen order without duplicates; a manifest with no package
                // attribute adds nothing.
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
            }
            Path res = out.resolve("res");
            if (Files.isDirectory(res)) {
                // Rewritten before the folder is recorded, so aapt only ever reads the long form.
                rewriteIds(res);
                resDirs.add(res.toString());
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites old output, -m creates the package directories under -J, and
        // --auto-add-overlay lets the later -S folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        // The app's own res comes first and the libraries follow in aars.txt order; aapt gives
        // earlier -S folders precedence when a resource is defined twice.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // --extra-packages takes the packages joined with ':' and makes aapt write an R class for
        // each of them too, so library code finds its own R fields.
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", packages), "-J", gen.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build before
        // the properties file is written.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Written under test-classes at com/android/tools, where Robolectric finds it on the test
        // classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The app's own manifest serves as the merged manifest, and the custom package names the
        // package of the app's R class.
        String properties = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.lanlera.memories\n";
        Files.write(config, properties.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Creates missing parent folders and overwrites an existing file, so repeated builds succeed.
     */
    static void copy(ZipFile zip, ZipEntry entry, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        try (InputStream in = zip.getInputStream(entry)) {
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // META-INF entries are left out so the jars' manifests and signature files stay
                // out of classes; every other file, class or not, is copied.
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                    copy(zip, entry, classes.resolve(entry.getName()));
                }
            }
        }
    }

    /** aapt 10 reads no {@code <id name="x"/>}; it takes the long form. */
    static void rewriteIds(Path res) throws IOException {
        try (var files = Files.walk(res)) {
            // The stream is turned into an Iterable so the loop body may throw the IOException of
            // Files.write, which a lambda could not; directories are walked but only names ending
            // in .xml are read.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                // For example, <id name="pane"/> becomes <item type="id" name="pane"/>.
                String fixed = SHORT_ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // Files without a short id are left untouched.
                if (!fixed.equals(text)) {
                    Files.write(file, fixed.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }
}
