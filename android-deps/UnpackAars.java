/*
 * Prepares Android library archives for JVM tests. Every AAR in the aars folder is opened in
 * sorted order: its jars are expanded into the classes folder, its res/ tree is copied to a folder
 * of its own with <id/> tags rewritten, and the package from its manifest is collected. aapt then
 * runs once over all collected resource folders and writes the R sources and a resource package.
 * Only if aapt exits with 0 is the properties file written that points tests at the manifest and
 * that package. unjar and write create parent folders on demand and overwrite existing files.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by Maven): puts the classes of each AAR in target/aars into target/classes, and
 * links their resources with Debian's aapt into target/resources.ap_ and R sources in
 * target/generated-sources/r, which Robolectric finds through com/android/tools/test_config.properties.
 * Arguments: the module's target folder, the manifest given to aapt.
 */
public class UnpackAars {
    /**
     * Captures the value of a package attribute; the manifest is searched with find(), so only the
     * first match counts.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    // aapt v1 only knows <item type="id" name="x"/>
    private static final Pattern ID = Pattern.compile("<id (name=\"[^\"]*\")\\s*/>");

    public static void main(String[] args) throws Exception {
        // Both paths are made absolute because they are passed to aapt and written into the
        // properties file, where a relative path would depend on the working directory.
        Path target = Path.of(args[0]).toAbsolutePath(), manifest = Path.of(args[1]).toAbsolutePath().normalize();
        Path classes = target.resolve("classes"), generated = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(generated);
        // The list is mutable because one -S per AAR with resources, and the --extra-packages
        // pair, are appended before aapt runs.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-M", manifest.toString(),
                "-J", generated.toString(), "-F", apk.toString()));
        StringJoiner packages = new StringJoiner(":");
        List<Path> aars;
        try (Stream<Path> files = Files.list(target.resolve("aars"))) {
            // Sorting fixes the order of the -S arguments and of jar extraction, so a class found
            // in two AARs always comes from the later one by name.
            aars = files.sorted().toList();
        }
        for (Path aar : aars) {
            // Each AAR gets a folder named after its file, so res/ entries of different AARs never
            // overwrite each other; for example, aars/x.aar is copied to aar-res/x.aar/res.
            Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : zip.stream().toList()) {
                    String name = entry.getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // The entry is read whole into memory, so a nested jar can be handed to unjar
                    // as a stream.
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(new ByteArrayInputStream(data), classes);
                    } else if (name.startsWith("res/")) {
                        if (name.startsWith("res/values") && name.endsWith(".xml")) {
                            // For example, <id name="a"/> becomes <item type="id" name="a"/>; only
                            // values XML is rewritten, and only id tags whose single attribute is
                            // name match.
                            data = ID.matcher(new String(data, "UTF-8")).replaceAll("<item type=\"id\" $1/>").getBytes("UTF-8");
                        }
                        write(res.resolve(name), data);
                        hasRes = true;
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher m = PACKAGE.matcher(new String(data, "UTF-8"));
                        if (m.find()) {
                            packages.add(m.group(1));
                        }
                    }
                }
            }
            // An AAR without res/ entries adds no -S, because its folder was never created.
            if (hasRes) {
                aapt.add("-S");
                aapt.add(res.resolve("res").toString());
            }
        }
        // With these packages aapt also writes an R class under each AAR's package, so the
        // libraries' own code finds its ids.
        aapt.add("--extra-packages");
        aapt.add(packages.toString());
        // inheritIO sends aapt's output to the build log; waitFor blocks until the process exits.
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (exit != 0) {
            throw new IllegalStateException("aapt failed with exit code " + exit);
        }
        // Written only after aapt succeeds.
        write(classes.resolve("com/android/tools/test_config.properties"),
                ("android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk + "\n").getBytes("UTF-8"));
    }

    private static void unjar(InputStream jar, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    write(into.resolve(entry.getName()), in.readAllBytes());
                }
            }
        }
    }

    private static void write(Path file, byte[] data) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }
}
