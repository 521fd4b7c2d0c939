// Build step run by exec-maven-plugin as a single-file JDK program (java build/AarTool.java).
// Maven resolves the Android libraries (AARs) but cannot use them. This step unpacks each AAR,
// rewrites the two pre-AndroidX libraries to androidx names, merges the libraries' manifest
// entries into the app manifest, runs Debian's aapt over the app and library resources (R.java
// and resources.ap_), puts every classes.jar on the class path folders and writes the file
// Robolectric reads to find the manifest and resources. Inputs are -Dname=value properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Keeps no state in fields: main carries the paths from step to step, and reruns rely on the
 * .exploded and .jetified stamp files left in each unpacked folder.
 */
public class AarTool {
    /**
     * Both namespaces are matched by URI, so any prefix bound to them works; tools: attributes are
     * read for tools:node and then stripped before aapt runs.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    /**
     * Every input is required, but arg is only called when a step reaches it, so a missing
     * -Dout.classes or -Dout.testClasses goes unnoticed while the matching AAR list is empty.
     */
    static String arg(String name) {
        String v = System.getProperty(name);
        if (v == null) throw new IllegalArgumentException("missing -D" + name);
        return v;
    }

    public static void main(String[] args) throws Exception {
        Path work = Paths.get(arg("work"));
        Path exploded = work.resolve("exploded");
        List<Path> mainAars = aarList(arg("aar.main"));
        List<Path> testAars = aarList(arg("aar.test"));
        // An AAR on both class paths is handled as main only, so its classes are copied once, into
        // out.classes.
        testAars.removeAll(mainAars);
        List<String> jetify = Arrays.asList(arg("jetify").split(","));
        List<String[]> map = jetifyMap(Paths.get(arg("jetifyMap")));

        List<Path> libs = new ArrayList<>();
        for (Path aar : mainAars) {
            Path dir = explode(aar, exploded);
            libs.add(dir);
            // The .jetified stamp limits the class and resource rewrite to once per unpacked
            // folder.
            if (jetify.stream().anyMatch(j -> aar.toString().contains(j)) && !Files.exists(dir.resolve(".jetified"))) {
                rewriteJar(dir.resolve("classes.jar"), map);
                rewriteText(dir.resolve("res"), map, false);
                Files.writeString(dir.resolve(".jetified"), "");
            }
            // Runs on every build and for every library; its replacements produce text the
            // patterns no longer match, so a second pass changes nothing.
            rewriteText(dir.resolve("res"), map, true);
        }

        Path manifest = Paths.get(arg("manifest")).toAbsolutePath();
        // The app manifest needs a package attribute: pkg fills ${applicationId} in the merged
        // manifest and goes into the config file, and both steps throw on null.
        String pkg = packageOf(manifest);
        manifest = mergeManifests(manifest, libs, pkg, work.resolve("AndroidManifest.xml").toAbsolutePath());

        Path gen = Paths.get(arg("gen"));
        Path apk = Paths.get(arg("apk")).toAbsolutePath();
        Files.createDirectories(gen);
        // With -m aapt writes R.java under package folders in gen; --auto-add-overlay lets library
        // -S folders add resources the app lacks, and the app's res is given first so it wins
        // where names clash.
        List<String> cmd = new ArrayList<>(List.of(arg("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", arg("frameworkRes"), "-J", gen.toString(),
                "-F", apk.toString(), "--min-sdk-version", arg("minSdk"), "--target-sdk-version", arg("targetSdk"),
                "-S", arg("res")));
        Set<String> extraPackages = new LinkedHashSet<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res) || Files.walk(res).noneMatch(Files::isRegularFile)) continue;
            cmd.add("-S");
            cmd.add(res.toString());
            String libPkg = packageOf(lib.resolve("AndroidManifest.xml"));
            // Each library package other than the app's gets its own R.java with the same ids, so
            // library classes find their R class; the set drops repeats and keeps first-seen
            // order.
            if (libPkg != null && !libPkg.equals(pkg)) extraPackages.add(libPkg);
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", extraPackages));
        cmd.add("-A");
        cmd.add(arg("assets"));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // All libraries unpack into one class folder; a class present in two libraries ends up as
        // the copy from the later one in sorted path order.
        for (Path lib : libs) copyClasses(lib, Paths.get(arg("out.classes")));
        for (Path aar : testAars) copyClasses(explode(aar, exploded), Paths.get(arg("out.testClasses")));

        Path testConfig = Paths.get(arg("testConfig"));
        Files.createDirectories(testConfig.getParent());
        Properties config = new Properties();
        config.setProperty("android_merged_manifest", manifest.toString());
        config.setProperty("android_resource_apk", apk.toString());
        // android_custom_package tells Robolectric which package holds R: the app's own, not a
        // library's.
        config.setProperty("android_custom_package", pkg);
        try (Writer w = Files.newBufferedWriter(testConfig)) {
            config.store(w, "written by build/AarTool.java");
        }
        System.out.println("[aar] " + libs.size() + " libraries ready for " + pkg);
    }

    /** The build-classpath file, AARs only, sorted so that every build sees the same order. */
    static List<Path> aarList(String file) throws IOException {
        Path f = Paths.get(file);
        if (!Files.exists(f)) return new ArrayList<>();
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> s.endsWith(".aar")).map(Paths::get).sorted().collect(Collectors.toList());
    }

    static List<String[]> jetifyMap(Path file) throws IOException {
        // Each line is old = new, split at the first '=' with the spaces around it dropped; blank
        // and # lines are skipped. Longest old name first, so a 30-character prefix is replaced
        // before a 16-character prefix it contains; in the other order the shorter one would
        // rewrite part of the longer and the longer would never match.
        return Files.readAllLines(file).stream().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#"))
                .map(l -> l.split("\\s*=\\s*", 2)).sorted((a, b) -> b[0].length() - a[0].length())
                .collect(Collectors.toList());
    }

    /** Unpacks an AAR once into a folder named after its file; a newer AAR file unpacks again. */
    static Path explode(Path aar, Path base) throws IOException {
        // The folder is the file name with .aar removed, e.g. core-1.0.aar unpacks to
        // exploded/core-1.0.
        Path dir = base.resolve(aar.getFileName().toString().replace(".aar", ""));
        Path stamp = dir.resolve(".exploded");
        // Reuse only when the stamp is at least as new as the AAR; otherwise the AAR is unzipped
        // over the old folder, whose other files remain.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
            return dir;
        }
        unzip(aar, dir, name -> true);
        Files.writeString(stamp, aar.toString());
        return dir;
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry such as ../x normalizes to a path outside dest and aborts the whole
                // unzip with an IOException.
                if (!out.startsWith(dest)) throw new IOException("entry outside the folder: " + e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyClasses(Path lib, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
        if (Files.isDirectory(lib.resolve("libs"))) {
            try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            unzip(jar, dest, n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
        }
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Reads the raw text with a regex rather than parsing XML: package must follow whitespace
        // inside the manifest start tag, line breaks allowed, e.g. <manifest xmlns:android="…"
        // package="a.b"> gives a.b; no match or no file gives null.
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Adds each library's application children (providers, services, meta-data) to the app
     * manifest. A component declared twice keeps its first attributes and gains the other's
     * child elements.
     */
    static Path mergeManifests(Path appManifest, List<Path> libs, String pkg, Path out) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document app = factory.newDocumentBuilder().parse(appManifest.toFile());
        Element application = (Element) app.getElementsByTagName("application").item(0);
        Map<String, Element> known = new HashMap<>();
        for (Element e : children(application)) known.put(key(e), e);
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Document doc = factory.newDocumentBuilder().parse(m.toFile());
            NodeList apps = doc.getElementsByTagName("application");
            if (apps.getLength() == 0) continue;
            String libPkg = doc.getDocumentElement().getAttribute("package");
            for (Element e : children((Element) apps.item(0))) {
                if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) continue;
                String name = e.getAttributeNS(ANDROID, "name");
                // A relative name like .Sync becomes libPkg + .Sync before the key is computed, so
                // it matches an app entry that uses the full class name.
                if (name.startsWith(".")) e.setAttributeNS(ANDROID, "android:name", libPkg + name);
                Element copy = (Element) app.importNode(e, true);
                dropTools(copy);
                Element earlier = known.get(key(copy));
                if (earlier == null) {
                    known.put(key(copy), copy);
                    application.appendChild(copy);
                    continue;
                }
                // A duplicate component keeps its own children and gains only children whose
                // tag|name key it lacks; have also stops repeats within the library's own list.
                Set<String> have = children(earlier).stream().map(AarTool::key).collect(Collectors.toSet());
                for (Element child : children(copy)) {
                    if (have.add(key(child))) earlier.appendChild(child.cloneNode(true));
                }
            }
        }
        StringWriter text = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(app), new StreamResult(text));
        // Placeholders such as ${applicationId}.provider become <pkg>.provider, and any
        // xmlns:tools declaration left in the document is cut from the text.
        Files.writeString(out, text.toString().replace("${applicationId}", pkg)
                .replaceAll("\\s+xmlns:tools=\"[^\"]*\"", ""));
        return out;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        // Direct element children only, skipping text and comment nodes; the list is a copy, so
        // appending to the parent while looping over it is unaffected.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static String key(Element e) {
        // Elements without android:name key as tag| alone, so all of them count as one component.
        return e.getNodeName() + "|" + e.getAttributeNS(ANDROID, "name");
    }

    static void dropTools(Element e) {
        NamedNodeMap attributes = e.getAttributes();
        // Runs backwards because removing an attribute shifts the later indices of the live
        // NamedNodeMap.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Node a = attributes.item(i);
            if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getNodeName())) e.removeAttributeNode((Attr) a);
        }
        for (Element child : children(e)) dropTools(child);
    }

    /**
     * With aaptSyntax false: support-library names become androidx names in every XML file.
     * With aaptSyntax true: values files lose two aapt2-only forms that aapt v1 rejects,
     * {@code <id name="x"/>} and the API 31 attribute android:lStar (renamed to a local attribute,
     * so R.styleable.ColorStateListItem_android_lStar still exists).
     */
    static void rewriteText(Path res, List<String[]> map, boolean aaptSyntax) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml"))
                    .filter(p -> !aaptSyntax || p.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList());
        }
        for (Path f : files) {
            String before = Files.readString(f);
            String after = aaptSyntax
                    ? before.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item name=\"$1\" type=\"id\"/>")
                            .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    : rename(before, map);
            if (!after.equals(before)) Files.writeString(f, after);
        }
    }

    static String rename(String s, List<String[]> map) {
        if (!s.contains("android/support/") && !s.contains("android.support.")) return s;
        for (String[] kv : map) {
            s = s.replace(kv[0], kv[1]).replace(kv[0].replace('/', '.'), kv[1].replace('/', '.'));
        }
        return s;
    }

    /** Renames support-library classes inside compiled classes by rewriting their constant pools. */
    static void rewriteJar(Path jar, List<String[]> map) throws IOException {
        // The new jar is built beside the old one and moved over it only once complete, so a
        // failure midway leaves classes.jar untouched.
        Path tmp = jar.resolveSibling("classes.rewritten.jar");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().endsWith(".class") ? rewriteClass(b, map) : b);
                out.closeEntry();
            }
        }
        Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    static byte[] rewriteClass(byte[] b, List<String[]> map) throws IOException {
        // Walks the constant pool as laid out in the JVM class file format: magic and version (two
        // ints), the count, then entries 1 to count-1.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Utf8 entries hold class names, descriptors and string literals, so renaming them
                // renames every reference; writeUTF recomputes the length prefix.
                case 1: out.writeUTF(rename(in.readUTF(), map)); break;
                // Long and double entries occupy two slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // The rest of the class points into the pool by index, and no entry is added or removed,
        // so it is copied unchanged.
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
