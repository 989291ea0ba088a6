// Build helper run by Maven (exec-maven-plugin) before compilation: it does what the Android Gradle
// plugin would do for this Maven build. Arguments: project dir, target dir, the sources left out.
//  1. copies src/main/java, less the files the pom leaves out, to target/included-sources;
//  2. unpacks each AAR's classes.jar and libs/*.jar into target/classes (first on every class path);
//  3. copies each AAR's res/ with the rewrites Debian's aapt (v1) needs, then runs aapt once for the
//     app and all AARs, giving the app's R, a trimmed R for each AAR package and target/resources.ap_;
//  4. writes com/android/tools/test_config.properties, from which Robolectric finds the manifest,
//     the resource APK and the R package.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  /**
   * Resource folders whose -vN qualifier is above this are deleted by rewrite: values-v31 and
   * values-night-v31 go, while values-v29 and drawable-v21 stay.
   */
  static final int FRAMEWORK_API = 29;
  /**
   * Must equal the package the app manifest gives aapt, because the app's R.java is read back from
   * this path under generated-sources/r. R.txt entries for this package are skipped so no library
   * R overwrites that file.
   */
  static final String APP_PACKAGE = "com.norvolia.core";
  static final int LSTAR = 0x01010647;

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
    Set<String> excluded = new HashSet<>();
    // The optional third argument lists paths relative to src/main/java, separated by whitespace
    // and written with forward slashes, e.g. "app/Foo.java". A blank argument gives an empty set,
    // because the single empty token is skipped.
    if (args.length > 2) for (String s : args[2].trim().split("\\s+")) if (!s.isEmpty()) excluded.add(s);
    copySources(base.resolve("src/main/java"), target.resolve("included-sources"), excluded);

    Path classes = target.resolve("classes"), resRoot = target.resolve("aar-res");
    Files.createDirectories(classes);
    // Folders are named by position, so this is cleared first: otherwise files from the AAR that
    // held position 002 on an earlier run would stay mixed into the new 002.
    deleteTree(resRoot);
    List<Path> aars;
    // Sorted so each AAR gets the same numbered folder on every run and aapt sees the -S folders
    // in a stable order.
    try (Stream<Path> s = Files.list(target.resolve("aar-files"))) { aars = s.sorted().collect(Collectors.toList()); }
    List<Path> resDirs = new ArrayList<>();
    Map<String, Path> rTxt = new LinkedHashMap<>();
    Map<String, String> macros = new HashMap<>();
    int n = 0;
    for (Path aar : aars) {
      // Each AAR gets its own folder (000, 001, …), so AARs that ship files with the same name
      // never overwrite each other before aapt merges them.
      Path dir = resRoot.resolve(String.format("%03d", n++));
      String pkg = null;
      byte[] rText = null;
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String name = e.getName();
          if (e.isDirectory()) continue;
          // Jars are unpacked straight into target/classes. A class present in two AARs ends up as
          // the copy from the later one in sorted order, because unjar replaces existing files.
          if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
            try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
          } else if (name.startsWith("res/")) {
            Path out = dir.resolve(name.substring(4));
            Files.createDirectories(out.getParent());
            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
          } else if (name.equals("AndroidManifest.xml")) {
            String manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
            // The package comes from the first package="…" in the raw text. With no match, pkg
            // stays null and no library R is written for this AAR.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) pkg = m.group(1);
          } else if (name.equals("R.txt")) {
            rText = zip.getInputStream(e).readAllBytes();
          }
        }
      }
      if (rText != null && rText.length > 0 && pkg != null) {
        // The R.txt is kept beside the numbered folder (e.g. 003-R.txt) under the AAR's package. A
        // second AAR with the same package replaces the first entry.
        Path out = resRoot.resolve(dir.getFileName() + "-R.txt");
        Files.createDirectories(resRoot);
        Files.write(out, rText);
        rTxt.put(pkg, out);
      }
      if (Files.isDirectory(dir)) { collectMacros(dir, macros); resDirs.add(dir); }
    }
    // This runs as a separate pass because a macro defined in one AAR may be used in another, so
    // every definition must be collected before any file is rewritten.
    for (Path dir : resDirs) rewrite(dir, macros);

    Path gen = target.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    // -m makes aapt create package directories under -J. --auto-add-overlay lets later -S folders
    // add new resources rather than only override those of earlier folders.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
    Path appRes = base.resolve("src/main/res");
    // The app's res is the first -S folder, so under aapt's left-to-right precedence its resources
    // win over same-named ones from AARs.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

    Path appR = gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java");
    // This runs before parseR, so the library R classes receive the ColorStateListItem array that
    // includes lStar, along with the shifted indexes.
    String r = restoreLStar(Files.readString(appR));
    Files.writeString(appR, r);
    Map<String, String> values = parseR(r);
    for (Map.Entry<String, Path> e : rTxt.entrySet()) {
      if (e.getKey().equals(APP_PACKAGE) || e.getKey().startsWith("?")) continue;
      writeLibraryR(gen, e.getKey(), Files.readAllLines(e.getValue()), values);
    }

    Path props = target.resolve("generated-test-resources/android/com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    Files.writeString(props, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + APP_PACKAGE + "\n");
  }

  /**
   * The destination is deleted first. This drops files removed or newly excluded since the last
   * run, and it keeps Files.copy, which refuses to overwrite, from failing. Paths are compared
   * with '/' separators so an excluded entry matches on any platform.
   */
  static void copySources(Path from, Path to, Set<String> excluded) throws IOException {
    deleteTree(to);
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : (Iterable<Path>) s::iterator) {
        if (!Files.isRegularFile(f)) continue;
        String rel = from.relativize(f).toString().replace('\\', '/');
        if (excluded.contains(rel)) continue;
        Path out = to.resolve(rel);
        Files.createDirectories(out.getParent());
        Files.copy(f, out);
      }
    }
  }

  static void unjar(InputStream jar, Path classes) throws IOException {
    ZipInputStream zin = new ZipInputStream(jar);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
      Path out = classes.resolve(e.getName()).normalize();
      // An entry whose normalized path leaves the classes directory, such as "../x.class", is
      // skipped.
      if (!out.startsWith(classes)) continue;
      Files.createDirectories(out.getParent());
      Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

  static void collectMacros(Path dir, Map<String, String> macros) throws IOException {
    for (Path f : xmlFiles(dir)) {
      // Only files in folders starting with "values" are searched. For a name defined twice, the
      // folder processed last wins, because put overwrites.
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = MACRO.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /** The rewrites that aapt v1 needs on resources compiled for aapt2. */
  static void rewrite(Path dir, Map<String, String> macros) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      for (Path folder : s.collect(Collectors.toList())) {
        // Only a -vN followed by "-" or the end of the name counts. The whole folder is deleted
        // before any XML in it is read.
        Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder.getFileName().toString());
        if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) deleteTree(folder);
      }
    }
    for (Path f : xmlFiles(dir)) {
      String text = Files.readString(f), old = text;
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      text = MACRO.matcher(text).replaceAll("");
      // Up to five passes run, so a macro whose body names another macro is expanded in turn. An
      // unknown name is put back unchanged, so such a reference keeps the loop going for all five
      // passes.
      for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        text = sb.toString();
      }
      if (values) {
        text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // Inside an <attr> tag that redeclares an android: attribute, any format="…" is removed
        // and the rest of the tag is kept.
        text = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(text)
            .replaceAll(t -> Matcher.quoteReplacement(t.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        text = text.replaceAll("\\s*<attr\\s+name=\"android:lStar\"\\s*/>", "");
        // A dimen whose text ends in % is turned into a fraction item. For example, <dimen
        // name="a">50%</dimen> becomes <item type="dimen" format="fraction" name="a">50%</item>.
        text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      } else {
        // Outside values folders, "@id/ becomes "@+id/, so aapt creates the id where it is
        // referenced instead of needing a declaration.
        text = text.replace("\"@id/", "\"@+id/");
      }
      if (!text.equals(old)) Files.writeString(f, text);
    }
  }

  /** aapt v1 knows no android:lStar (API 31): put it back into the ColorStateListItem styleable. */
  static String restoreLStar(String r) {
    Matcher m = Pattern.compile("public static final int\\[\\] ColorStateListItem = \\{([^}]*)\\};").matcher(r);
    if (!m.find()) return r;
    List<Integer> old = new ArrayList<>();
    for (String s : m.group(1).split(",")) if (!s.trim().isEmpty()) old.add(Integer.decode(s.trim()));
    List<Integer> sorted = new ArrayList<>(old);
    sorted.add(LSTAR);
    Collections.sort(sorted);
    String array = sorted.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "));
    r = r.substring(0, m.start(1)) + array + r.substring(m.end(1));
    Matcher f = Pattern.compile("public static final int ColorStateListItem_(\\w+)\\s*=\\s*(\\d+);").matcher(r);
    StringBuilder sb = new StringBuilder();
    // Each index field is remapped by value. If old is [a, c] with a < LSTAR < c, then sorted is
    // [a, LSTAR, c], so the field that held 1 (pointing at c) becomes 2, and lStar gets 1.
    while (f.find()) f.appendReplacement(sb, "public static final int ColorStateListItem_" + f.group(1) + " = "
        + sorted.indexOf(old.get(Integer.parseInt(f.group(2)))) + ";");
    f.appendTail(sb);
    int at = sb.indexOf("public static final int ColorStateListItem_");
    sb.insert(at, "public static final int ColorStateListItem_android_lStar = " + sorted.indexOf(LSTAR) + ";\n        ");
    return sb.toString();
  }

  /** "type/name" to its value in the app's R (an int literal, or an array initializer). */
  static Map<String, String> parseR(String r) {
    Map<String, String> values = new HashMap<>();
    String type = null;
    // Lines are scanned in order, and each int or one-line array is keyed under the nested class
    // seen last, e.g. "id/surfacePreview".
    for (String line : r.split("\n")) {
      Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
      if (c.find()) { type = c.group(1); continue; }
      Matcher a = Pattern.compile("public static final int\\[\\] (\\w+) = (\\{[^}]*\\});").matcher(line);
      if (a.find()) { values.put(type + "/" + a.group(1), a.group(2)); continue; }
      Matcher i = Pattern.compile("public static final int (\\w+)\\s*=\\s*([^;]+);").matcher(line);
      if (i.find()) values.put(type + "/" + i.group(1), i.group(2).trim());
    }
    // Arrays in aapt's R span several lines.
    Matcher a = Pattern.compile("public static final int\\[\\] (\\w+) = (\\{[^}]*\\});").matcher(r);
    while (a.find()) values.put("styleable/" + a.group(1), a.group(2).replaceAll("\\s+", " "));
    return values;
  }

  static void writeLibraryR(Path gen, String pkg, List<String> rTxt, Map<String, String> values) throws IOException {
    Map<String, StringBuilder> byType = new TreeMap<>();
    int missing = 0;
    for (String line : rTxt) {
      // R.txt lines have four fields, e.g. "int id name 0x…" or "int[] styleable Name { … }". The
      // fourth is ignored, because values come from the app's R by "type/name". Lines with fewer
      // fields are skipped.
      String[] p = line.trim().split("\\s+", 4);
      if (p.length < 4) continue;
      boolean array = p[0].equals("int[]");
      String value = values.get(p[1] + "/" + p[2]);
      // A symbol that the app's R lacks is written as 0 or {} and counted toward the warning
      // printed at the end.
      if (value == null) { value = array ? "{}" : "0"; missing++; }
      byType.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static final ").append(array ? "int[] " : "int ")
          .append(p[2]).append(" = ").append(value).append(";\n");
    }
    StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet())
      out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
    out.append("}\n");
    Path file = gen.resolve(pkg.replace('.', '/') + "/R.java");
    Files.createDirectories(file.getParent());
    Files.writeString(file, out);
    if (missing > 0) System.err.println("R for " + pkg + ": " + missing + " symbols not linked, written as 0");
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
