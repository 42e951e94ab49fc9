// Build helper, run by exec-maven-plugin (generate-sources) as: java tools/AarRes.java <basedir>
// Needs target/aar/main/*.aar and target/aar/test/*.aar (maven-dependency-plugin copy-dependencies).
// -Daapt.framework=<apk|jar> (default Debian's API 29 framework-res.apk), -Daapt.noMerge=true (debug)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Step-by-step build helper: main sets the static base and target paths once, and every helper
 * that resolves under target (unpack, list) relies on that, so the helpers are only usable after
 * main has assigned them.
 */
public class AarRes {
  /**
   * Namespace URIs: ANDROID marks android: attributes, TOOLS marks tools: attributes that are
   * stripped from imported manifest nodes, AAPT finds inline <aapt:attr> elements, and XMLNS
   * declares the android prefix on extracted roots.
   */
  static final String ANDROID = "http://schemas.android.com/apk/res/android", TOOLS = "http://schemas.android.com/tools",
      AAPT = "http://schemas.android.com/aapt", XMLNS = "http://www.w3.org/2000/xmlns/";
  static Path base, target;
  /**
   * One unpacked main AAR: res is null when no res/ entries were copied, pkg is null when the
   * archive had no manifest, and rtxt holds the trimmed non-blank R.txt lines, each shaped "kind
   * type name value".
   */
  record Lib(String name, String pkg, Path res, Path manifest, List<String> rtxt) {}

  public static void main(String[] args) throws Exception {
    // Start time for the elapsed milliseconds in the closing summary.
    long t0 = System.currentTimeMillis();
    base = Path.of(args[0]).toAbsolutePath().normalize();
    target = base.resolve("target");
    String fw = System.getProperty("aapt.framework", "/usr/share/android-framework-res/framework-res.apk");
    // Any framework path ending in .apk, the default included, switches on three things: the lStar
    // rewrite, the skip of -v30+ folders, and --max-res-version 29. A .jar framework turns all
    // three off.
    boolean api29 = fw.endsWith(".apk"); // Debian's framework lacks API 30+ resources (android:lStar, system colors)
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), aaptDir = target.resolve("aapt");
    // appPkg locates the committed R.java, replaces ${applicationId} in the merged manifest, and
    // keeps libraries in the app's own package out of the generated R classes.
    String appPkg = parse(manifest).getDocumentElement().getAttribute("package");

    // 1. AAR classes into the class output dirs, AAR res/manifest/R.txt into target/aar-res/<name>
    List<Lib> libs = new ArrayList<>();
    // Main AARs give classes, res and manifest. Test AARs only give classes, into test-classes,
    // and their Lib is dropped.
    for (Path aar : list(target.resolve("aar/main"))) libs.add(unpack(aar, target.resolve("classes"), true));
    for (Path aar : list(target.resolve("aar/test"))) unpack(aar, target.resolve("test-classes"), false);

    // 2. rewrite library res into what aapt v1 reads
    Pattern macroDef = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    Map<String, String> macros = new HashMap<>();
    // Macros from all libraries are collected before any rewrite, so a file can use a macro
    // defined in another library. When a name is defined twice, the later file in sorted path
    // order wins.
    for (Lib l : libs) for (Path f : xmls(l.res)) for (Matcher m = macroDef.matcher(read(f)); m.find(); ) macros.put(m.group(1), m.group(2).trim());
    for (Lib l : libs) for (Path f : xmls(l.res)) {
      String s = read(f), o = s;
      s = macroDef.matcher(s).replaceAll("");                                   // aapt2 <macro>: inline it
      // Up to five rounds expand macros whose bodies name other macros. For example, A ->
      // "@macro/B" and B -> "12dp" needs two rounds; deeper chains stay as text.
      for (int i = 0; i < 5 && s.contains("@macro/"); i++)
        s = Pattern.compile("@macro/(\\w+)").matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
      // <id name="x"/> becomes <item type="id" name="x"/>, and <dimen name="f">50%</dimen> becomes
      // <item name="f" type="dimen">50%</item>. The format attribute is dropped from android: attr
      // declarations whether it comes before or after name.
      s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")   // aapt2 <id>
           .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>") // fraction dimen
           .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")          // no format on android: attrs
           .replaceAll("(<attr name=\"android:\\w+\") format=\"[^\"]*\"", "$1");
      // lStar is absent from the API 29 framework, so its reference is replaced by a local float
      // attr named android_lStar.
      if (api29) s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
      // Unchanged files are not rewritten, so their timestamps stay as they were.
      if (!s.equals(o)) Files.writeString(f, s);
      // extractInline parses the file from disk, so it has to run after the write above.
      if (s.contains(AAPT)) extractInline(f);                                   // aapt2 <aapt:attr> inline resources
    }

    // 3. app res copy (+ public.xml from the committed R.java if it has none), type pins, id declarations
    Path appRes = aaptDir.resolve("app-res"), extraRes = aaptDir.resolve("extra-res"), committedR =
        base.resolve("src/main/java/" + appPkg.replace('.', '/') + "/R.java");
    // Both generated trees are rebuilt on every run, so files produced by an earlier run never
    // reach aapt.
    deleteTree(appRes);
    deleteTree(extraRes);
    if (Files.isDirectory(base.resolve("src/main/res"))) copyTree(base.resolve("src/main/res"), appRes);
    boolean hasPublic = false;
    // A single "<public " anywhere in the app's XML counts as an existing public table.
    for (Path f : xmls(appRes)) hasPublic |= read(f).contains("<public ");
    // Pinning the ids that the committed R.java holds makes aapt assign those same ids, which the
    // check after the aapt run relies on.
    if (!hasPublic && Files.exists(committedR)) write(appRes.resolve("values/aapt1_public.xml"), publicFromR(committedR, appRes));
    // Order is the app res first, then each library in sorted AAR order. extra-res is appended
    // separately later.
    List<Path> resDirs = new ArrayList<>();
    if (Files.isDirectory(appRes)) resDirs.add(appRes);
    for (Lib l : libs) if (l.res != null) resDirs.add(l.res);
    // aapt v1 aborts ("First type is not attr!") unless type 0x01 is attr or empty, and it puts unpinned
    // types into the free type slots from 0x01 up: so once public.xml pins any type, pin every other type
    // (one entry each) into free slots from 0x02; attr then keeps the slot public.xml gives it.
    Map<String, Integer> pinned = new HashMap<>();
    // Maps a type to its type byte. For example, <public type="string" name="a" id="0x7f0b0001"/>
    // gives string -> 0x0b. A later entry for the same type overwrites an earlier one.
    for (Path f : xmls(appRes))
      for (Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"[^\"]+\" id=\"0x7f(\\w\\w)").matcher(read(f)); m.find(); )
        pinned.put(m.group(1), Integer.parseInt(m.group(2), 16));
    // Maps each resource type seen to the first name found for it. The TreeMap keeps slot
    // allocation alphabetical and the same from run to run.
    Map<String, String> typeExample = new TreeMap<>();
    Set<String> ids = new TreeSet<>();
    for (Path dir : resDirs) for (Path f : xmls(dir)) {
      // The folder's leading segment is the type, so "drawable-hdpi-v21" gives "drawable". In
      // values files the types come from the element names instead.
      String folder = f.getParent().getFileName().toString(), type = folder.split("-")[0], s = read(f);
      Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
      // Because continue comes first, ids and types found only in -v30+ files are neither declared
      // nor pinned.
      if (api29 && v.find() && Integer.parseInt(v.group(1)) > 29) continue;   // dropped by --max-res-version 29
      // Both @id/x and @+id/x are collected from every file of any type. An @ that directly
      // follows a word character or a colon is ignored.
      for (Matcher m = Pattern.compile("(?<![:\\w])@\\+?id/(\\w+)").matcher(s); m.find(); ) ids.add(m.group(1));
      // Outside values, the file stem is the resource name, so layout/main.xml records layout ->
      // main.
      if (!type.equals("values")) { typeExample.putIfAbsent(type, stem(f)); continue; }
      // string-array, integer-array and array all fold into the one type "array".
      for (Matcher m = Pattern.compile("<(string|color|dimen|bool|integer|fraction|style|plurals|string-array|integer-array|array|drawable)\\s[^>]*?name=\"([^\":]+)\"").matcher(s); m.find(); )
        typeExample.putIfAbsent(m.group(1).endsWith("array") ? "array" : m.group(1), m.group(2));
      // There are two alternatives because name and type can appear in either order inside <item>.
      // Groups 1 and 2 are set when name comes first, groups 3 and 4 otherwise.
      for (Matcher m = Pattern.compile("<item\\s[^>]*?name=\"([^\":]+)\"[^>]*?type=\"(\\w+)\"|<item\\s[^>]*?type=\"(\\w+)\"[^>]*?name=\"([^\":]+)\"").matcher(s); m.find(); )
        if (m.group(1) != null) typeExample.putIfAbsent(m.group(2), m.group(1)); else typeExample.putIfAbsent(m.group(3), m.group(4));
    }
    // Without any public pins, aapt's own type ordering is left alone.
    if (!pinned.isEmpty()) {
      StringBuilder pins = new StringBuilder("<resources>\n");
      // Attr is skipped and other types start at slot 2, stepping over taken slots. For example,
      // pinned {attr:1, string:3} with types color, drawable and string gives color 2 and drawable
      // 4; string keeps 3.
      int slot = 2;
      for (var e : typeExample.entrySet()) {
        if (pinned.containsKey(e.getKey()) || e.getKey().equals("attr")) continue;
        while (pinned.containsValue(slot)) slot++;
        pinned.put(e.getKey(), slot);
        // A single entry 0 pins the whole type, so color at slot 2 writes id="0x7f020000".
        pins.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", e.getKey(), e.getValue(), slot));
      }
      write(appRes.resolve("values/aapt1_public_types.xml"), pins + "</resources>\n");
    }
    // aapt v1 wants "@id/x" declared before use (aapt2 does not): declare every id referenced anywhere
    write(extraRes.resolve("values/aapt1_ids.xml"), "<resources>\n"
        + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");

    // 4. manifest merge (aapt v1 has none; Firebase finds its components through merged <meta-data>)
    Path merged = aaptDir.resolve("AndroidManifest.xml");
    // With aapt.noMerge the output is just the app manifest, with blank text removed and
    // ${applicationId} replaced.
    mergeManifests(manifest, Boolean.getBoolean("aapt.noMerge") ? List.of() : libs, appPkg, merged);

    // 5. aapt v1. -J is required for --output-text-symbols; its R.java (the app's) is not compiled.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", merged.toString(), "-I", fw, "-F", target.resolve("resources.ap_").toString(),
        "-J", aaptDir.resolve("r-java").toString(), "--output-text-symbols", aaptDir.toString()));
    // Matches the skip of -v30+ folders during id and type collection.
    if (api29) cmd.addAll(List.of("--max-res-version", "29"));
    // The -S order is app res, then libraries, then the generated id declarations.
    for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
    cmd.addAll(List.of("-S", extraRes.toString()));
    if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    // The -J directory is created before aapt is started.
    Files.createDirectories(aaptDir.resolve("r-java"));
    // The command is saved so a failure message can point to it for running by hand.
    write(aaptDir.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Stderr is merged into stdout, and the output is read to the end before waitFor.
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) throw new IllegalStateException(out + "\naapt failed: " + aaptDir.resolve("aapt-command.txt"));

    // 6. library R classes: each AAR's R.txt symbols, with the ids of the compiled table (target/aapt/R.txt)
    Map<String, String> table = new HashMap<>();
    // Lines look like "int string app_name 0x7f0b0000", which gives the key "string app_name".
    // With a split limit of 4, a styleable "int[] styleable X { 0x…, … }" keeps its whole brace
    // list as the value.
    for (String line : Files.readAllLines(aaptDir.resolve("R.txt"))) {
      String[] t = line.split(" ", 4);
      if (t.length == 4) table.put(t[1] + " " + t[2], t[3]);
    }
    Path gen = target.resolve("generated-sources/r");
    deleteTree(gen);
    Map<String, Set<String>> byPkg = new TreeMap<>();
    // Libraries that share a package merge their lines into one R class, and the LinkedHashSet
    // drops identical lines while keeping first-seen order.
    for (Lib l : libs) if (!l.rtxt.isEmpty() && !l.pkg.equals(appPkg)) byPkg.computeIfAbsent(l.pkg, k -> new LinkedHashSet<>()).addAll(l.rtxt);
    int missing = 0;
    for (var e : byPkg.entrySet()) {
      Map<String, StringBuilder> types = new TreeMap<>();
      Set<String> done = new HashSet<>();
      for (String line : e.getValue()) {
        String[] t = line.split(" ", 4);
        // Deduplicating by type and name writes a symbol listed by two libraries only once, with
        // the table's value.
        if (t.length < 4 || !done.add(t[1] + " " + t[2])) continue;
        String val = table.get(t[1] + " " + t[2]);
        // A missing symbol still compiles, as 0 or an empty array, and is counted for the summary.
        if (val == null) { missing++; val = t[0].equals("int[]") ? "{ }" : "0"; } // e.g. material's -v31-only colors
        types.computeIfAbsent(t[1], k -> new StringBuilder()).append("    public static final ")
            .append(t[0]).append(' ').append(t[2]).append(" = ").append(val).append(";\n");
      }
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      // The TreeMap emits the nested type classes alphabetically.
      types.forEach((k, v) -> sb.append("  public static final class ").append(k).append(" {\n").append(v).append("  }\n"));
      write(gen.resolve(e.getKey().replace('.', '/') + "/R.java"), sb + "}\n");
    }
    // the committed app R.java must agree with the table
    int bad = 0;
    // Tracks the nested class currently being read, line by line.
    String type = null;
    for (String line : Files.exists(committedR) ? Files.readAllLines(committedR) : List.<String>of()) {
      // Only one-line "int name = value;" fields are checked. "int[]" has no space after int, so
      // styleable arrays never match.
      Matcher c = Pattern.compile("class (\\w+)\\s*\\{").matcher(line), f = Pattern.compile("int (\\w+)\\s*=\\s*(0x\\w+|\\d+)\\s*;").matcher(line);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      // Long.decode reads hex and decimal alike, so 0x7f0b0000 and 2131427328 compare equal.
      // Fields absent from the table are not counted.
      if (f.find() && type != null && table.containsKey(type + " " + f.group(1)) && !String.valueOf(Long.decode(f.group(2))).equals(
          String.valueOf(table.containsKey(type + " " + f.group(1)) ? Long.decode(table.get(type + " " + f.group(1))) : null))) {
        bad++;
        System.out.println("AarRes: R." + type + "." + f.group(1) + " = " + f.group(2) + " but table has " + table.get(type + " " + f.group(1)));
      }
    }

    // 7. Robolectric's build-system properties (binary resources)
    write(target.resolve("generated-test-resources/com/android/tools/test_config.properties"),
        "android_merged_manifest=" + merged + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
        + "\nandroid_custom_package=" + appPkg + "\n");
    System.out.printf("AarRes: %d AARs, %d library R classes (%d symbols not in table -> 0), %d committed R fields differ, %d ms%n",
        libs.size(), byPkg.size(), missing, bad, System.currentTimeMillis() - t0);
    // Every mismatch is printed before the build fails.
    if (bad > 0) throw new IllegalStateException("committed R.java does not match the compiled resources");
  }

  /**
   * Jar contents go straight into classesOut. The manifest, R.txt lines and, when withRes is set,
   * the res/ entries go under target/aar-res/<name>, which is wiped first.
   */
  static Lib unpack(Path aar, Path classesOut, boolean withRes) throws Exception {
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = target.resolve("aar-res/" + name);
    deleteTree(dir);
    String pkg = null;
    List<String> rtxt = new ArrayList<>();
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || n.matches("libs/.*\\.jar")) {
          ZipInputStream zin = new ZipInputStream(z.getInputStream(e));
          for (ZipEntry c; (c = zin.getNextEntry()) != null; )
            if (!c.isDirectory() && !c.getName().equals("META-INF/MANIFEST.MF")) copy(zin, classesOut.resolve(c.getName()));
        } else if (n.equals("AndroidManifest.xml")) {
          copy(z.getInputStream(e), dir.resolve(n));
          // pkg comes from the manifest's package attribute, read back from the copied file.
          pkg = parse(dir.resolve(n)).getDocumentElement().getAttribute("package");
        } else if (n.equals("R.txt")) {
          // Lines are split on \n and trimmed, which also drops a trailing \r.
          for (String line : new String(z.getInputStream(e).readAllBytes()).split("\n")) if (!line.isBlank()) rtxt.add(line.trim());
        } else if (withRes && n.startsWith("res/")) copy(z.getInputStream(e), dir.resolve(n));
      }
    }
    // res is null when nothing was copied under res/, which always happens when withRes is false.
    return new Lib(name, pkg, Files.isDirectory(dir.resolve("res")) ? dir.resolve("res") : null, dir.resolve("AndroidManifest.xml"), rtxt);
  }

  // <X><aapt:attr name="android:drawable"><vector/></aapt:attr></X> -> res/drawable[-q]/<file>__N.xml + android:drawable="@drawable/<file>__N"
  static void extractInline(Path f) throws Exception {
    Document d = parse(f);
    NodeList nl = d.getElementsByTagNameNS(AAPT, "attr");
    List<Element> els = new ArrayList<>();
    for (int i = 0; i < nl.getLength(); i++) els.add((Element) nl.item(i));
    // Elements come back in document order, outer first. Reversing handles inner ones first, so by
    // the time an outer one is copied, its inner aapt:attr is already a reference.
    Collections.reverse(els); // innermost first
    // Keeps the folder qualifiers: "drawable-v24" gives "-v24", and "layout" gives "".
    String folder = f.getParent().getFileName().toString(), qual = folder.contains("-") ? folder.substring(folder.indexOf('-')) : "";
    int n = 0;
    for (Element el : els) {
      // Only the first element child is taken as the inline resource.
      Element content = children(el).get(0);
      String type = switch (content.getTagName()) {
        case "objectAnimator", "animator", "set", "propertyValuesHolder" -> "animator";
        case "gradient" -> "color";
        default -> content.getTagName().endsWith("Interpolator") ? "interpolator" : "drawable";
      };
      // Names follow processing order, so two inline blocks in ic.xml give ic__0 for the innermost
      // and then ic__1.
      String name = stem(f) + "__" + n++;
      Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = (Element) nd.importNode(content, true);
      nd.appendChild(root);
      root.setAttributeNS(XMLNS, "xmlns:android", ANDROID);
      // The new file goes in a sibling folder under the same res root, e.g.
      // res/drawable-v24/ic.xml leads to res/animator-v24/ic__0.xml.
      writeXml(nd, f.getParent().getParent().resolve(type + qual + "/" + name + ".xml"));
      Element parent = (Element) el.getParentNode();
      parent.removeChild(el);
      String an = el.getAttribute("name");
      // android:-prefixed names are set in the android namespace; others are set as plain
      // attributes.
      if (an.startsWith("android:")) parent.setAttributeNS(ANDROID, an, "@" + type + "/" + name);
      else parent.setAttribute(an, "@" + type + "/" + name);
    }
    // The original file is overwritten only after every block has been replaced.
    writeXml(d, f);
  }

  // Library <uses-permission>/<permission> and <application> children go into the app manifest; a component
  // already there (same tag and android:name) gets the library's children added (<meta-data> once per name).
  static void mergeManifests(Path appManifest, List<Lib> libs, String appPkg, Path out) throws Exception {
    Document d = parse(appManifest);
    // get() throws if the app manifest has no <application> child.
    Element root = d.getDocumentElement(), app = children(root).stream().filter(c -> c.getTagName().equals("application")).findFirst().get();
    for (Lib l : libs) {
      for (Element c : children(parse(l.manifest).getDocumentElement())) {
        String tag = c.getTagName();
        // Permissions go before <application>, once per android:name among those already present,
        // including ones added from earlier libraries.
        if ((tag.equals("uses-permission") || tag.equals("permission")) && find(root, tag, name(c)) == null) root.insertBefore(imp(d, c), app);
        if (!tag.equals("application")) continue;
        NamedNodeMap as = c.getAttributes();
        for (int i = 0; i < as.getLength(); i++) {
          Attr a = (Attr) as.item(i);
          // Library <application> attributes only fill in what the app lacks, so the first library
          // to set one wins.
          if (ANDROID.equals(a.getNamespaceURI()) && !app.hasAttributeNS(ANDROID, a.getLocalName())) app.setAttributeNS(ANDROID, a.getName(), a.getValue());
        }
        for (Element comp : children(c)) {
          // Components are matched by tag and android:name. For a match, <meta-data> is added only
          // under a new name, while every other child is always appended.
          Element have = find(app, comp.getTagName(), name(comp));
          if (have == null) app.appendChild(imp(d, comp));
          else for (Element sub : children(comp))
            if (!sub.getTagName().equals("meta-data") || find(have, "meta-data", name(sub)) == null) have.appendChild(imp(d, sub));
        }
      }
    }
    // Blank text nodes are removed so the indenting transformer lays the tree out afresh.
    stripBlank(root);
    StringWriter sw = new StringWriter();
    transformer().transform(new DOMSource(d), new StreamResult(sw));
    // The placeholder is replaced in the serialized text, so it is replaced in attributes and text
    // alike.
    write(out, sw.toString().replace("${applicationId}", appPkg));
  }

  // <public> lines for the committed R.java's fields whose resources exist; names come from the app's res because R turns '.' into '_'
  static String publicFromR(Path r, Path appRes) throws Exception {
    // Maps "type rname" to the real name, e.g. "style Theme_App" -> "Theme.App".
    Map<String, String> names = new HashMap<>();
    try (Stream<Path> all = Files.walk(appRes)) {
      for (Path f : all.filter(Files::isRegularFile).toList()) {
        // Non-XML files are scanned as empty text but still register by file stem below.
        String type = f.getParent().getFileName().toString().split("-")[0], s = f.toString().endsWith(".xml") ? read(f) : ""; // png, wav: no text
        for (Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(s); m.find(); ) names.put("id " + m.group(1), m.group(1));
        if (!type.equals("values")) names.put(type + " " + stem(f), stem(f));
        else for (Matcher m = Pattern.compile("<(\\w+)\\s[^>]*?name=\"([^\":]+)\"").matcher(s); m.find(); )
          names.putIfAbsent(m.group(1) + " " + m.group(2).replace('.', '_'), m.group(2));
        // <item type="…" name="…"> entries override with their declared type.
        for (Matcher m = Pattern.compile("<item type=\"(\\w+)\" name=\"(\\w+)\"").matcher(s); m.find(); ) names.put(m.group(1) + " " + m.group(2), m.group(2));
      }
    }
    StringBuilder sb = new StringBuilder("<resources>\n");
    String type = null;
    for (String line : Files.readAllLines(r)) {
      Matcher c = Pattern.compile("class (\\w+)\\s*\\{").matcher(line), f = Pattern.compile("int (\\w+)\\s*=\\s*(0x\\w+)\\s*;").matcher(line);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      // Styleable fields get no public entry, and only hex values are matched.
      if (f.find() && type != null && !type.equals("styleable"))
        if (names.containsKey(type + " " + f.group(1)))
          sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"%s\"/>%n", type, names.get(type + " " + f.group(1)), f.group(2)));
    }
    return sb + "</resources>\n";
  }

  /**
   * Returns "" when the element has no android:name.
   */
  static String name(Element e) { return e.getAttributeNS(ANDROID, "name"); }
  static Element find(Element parent, String tag, String name) {
    return children(parent).stream().filter(c -> c.getTagName().equals(tag) && name(c).equals(name)).findFirst().orElse(null);
  }
  /**
   * Deep-copies into d and strips tools: attributes at every depth.
   */
  static Element imp(Document d, Element e) { Element c = (Element) d.importNode(e, true); stripTools(c); return c; }
  static void stripTools(Element e) {
    NamedNodeMap as = e.getAttributes();
    // Walks backwards so removals do not shift the indices still to visit.
    for (int i = as.getLength() - 1; i >= 0; i--) if (TOOLS.equals(((Attr) as.item(i)).getNamespaceURI())) e.removeAttributeNode((Attr) as.item(i));
    children(e).forEach(AarRes::stripTools);
  }
  static void stripBlank(Node n) {
    // next is saved before a possible removal of c.
    for (Node c = n.getFirstChild(), next; c != null; c = next) {
      next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().isBlank()) n.removeChild(c); else stripBlank(c);
    }
  }
  static List<Element> children(Element e) {
    List<Element> r = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element el) r.add(el);
    return r;
  }
  /**
   * Cuts from the first dot, so "ic.9.png" gives "ic".
   */
  static String stem(Path f) { return f.getFileName().toString().replaceAll("\\..*$", ""); }
  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    // Sorted so AARs are processed in the same order on every run.
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList(); }
  }
  static List<Path> xmls(Path dir) throws IOException {
    if (dir == null || !Files.isDirectory(dir)) return List.of();
    // Recursive and sorted, which gives a repeatable order.
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(f -> f.toString().endsWith(".xml")).sorted().toList(); }
  }
  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for getElementsByTagNameNS and the getNamespaceURI checks.
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder().parse(f.toFile());
  }
  static Transformer transformer() throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    return t;
  }
  static void writeXml(Document d, Path f) throws Exception { Files.createDirectories(f.getParent()); transformer().transform(new DOMSource(d), new StreamResult(f.toFile())); }
  static String read(Path f) throws IOException { return Files.readString(f); }
  static void write(Path f, String s) throws IOException { Files.createDirectories(f.getParent()); Files.writeString(f, s); }
  static void copy(InputStream in, Path f) throws IOException { Files.createDirectories(f.getParent()); Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).toList()) {
        Path t = to.resolve(from.relativize(f).toString());
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  static void deleteTree(Path p) throws IOException {
    // Reverse order visits deeper paths first, so each directory is empty by the time its own turn
    // comes.
    if (Files.exists(p)) try (Stream<Path> s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
