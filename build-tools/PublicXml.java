import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper (run by maven-antrun-plugin as a Java single-file program):
 *   java PublicXml.java R_JAVA RES_DIR OUT_VALUES_DIR
 * The app's R.java is kept as written, so aapt must give each resource the id that R.java names.
 * This writes OUT_VALUES_DIR/public.xml pinning every resource that RES_DIR holds to its id in
 * R.java, and OUT_VALUES_DIR/ids.xml defining every R.id (aapt pins only defined ids).
 * A resource that R.java does not name stops the build: no code could reach it.
 */
public class PublicXml {
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+);");
    static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|bool|integer|attr|item|array|drawable|plurals|fraction)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    static final Pattern TYPE_ATTR = Pattern.compile("\\btype=\"(\\w+)\"");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> ids = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = FIELD.matcher(line);
            if (f.find() && type != null && !type.equals("styleable")) {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), f.group(2));
            }
        }
        Map<String, Set<String>> defined = new TreeMap<>();
        Path res = Paths.get(args[1]);
        if (Files.isDirectory(res)) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(res)) {
                files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path p : files) {
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (dir.equals("values")) {
                    String xml = new String(Files.readAllBytes(p), "UTF-8");
                    Matcher m = VALUE.matcher(xml);
                    while (m.find()) {
                        String t = m.group(1);
                        if (m.group(3).indexOf(':') >= 0) continue;   // an attr from another namespace
                        if (t.equals("item")) {
                            Matcher ta = TYPE_ATTR.matcher(m.group(2) + m.group(4));
                            if (!ta.find()) continue;   // an item inside a style or an array
                            t = ta.group(1);
                        } else if (t.endsWith("array")) {
                            t = "array";
                        }
                        defined.computeIfAbsent(t, k -> new TreeSet<>()).add(m.group(3));
                    }
                } else if (!file.startsWith(".")) {
                    String name = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
                    defined.computeIfAbsent(dir, k -> new TreeSet<>()).add(name);
                }
            }
        }
        defined.computeIfAbsent("id", k -> new TreeSet<>()).addAll(ids.getOrDefault("id", Map.of()).keySet());
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> unknown = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : defined.entrySet()) {
            for (String name : e.getValue()) {
                String id = ids.getOrDefault(e.getKey(), Map.of()).get(name.replace('.', '_'));
                if (id == null) { unknown.add(e.getKey() + "/" + name); continue; }
                pub.append("  <public type=\"").append(e.getKey()).append("\" name=\"").append(name)
                   .append("\" id=\"").append(id).append("\"/>\n");
            }
        }
        if (!unknown.isEmpty()) {
            System.err.println("PublicXml: not in R.java: " + unknown);
            System.exit(1);
        }
        pub.append("</resources>\n");
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
            idsXml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
        }
        idsXml.append("</resources>\n");
        Path out = Paths.get(args[2]);
        Files.createDirectories(out);
        Files.write(out.resolve("public.xml"), pub.toString().getBytes("UTF-8"));
        Files.write(out.resolve("ids.xml"), idsXml.toString().getBytes("UTF-8"));
        System.out.println("PublicXml: " + defined.values().stream().mapToInt(Set::size).sum() + " resource(s) pinned");
    }
}
