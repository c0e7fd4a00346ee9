import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper: Maven puts no AAR on a class path, so this unzips each AAR's classes.jar (and
 * libs/*.jar) into a classes folder. Usage: AAR_DIR OUT_DIR [--res RES_DIR PROPS_FILE] [--skip DIR].
 * With --res it also copies each AAR's res/ and writes the aapt arguments (aar.res.args, aar.packages).
 */
public class UnpackAars {
	public static void main(String[] args) throws IOException {
		Path aars = Paths.get(args[0]), out = Paths.get(args[1]);
		Path resDir = null, props = null;
		Set<String> skip = new HashSet<>();
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("--res")) { resDir = Paths.get(args[++i]); props = Paths.get(args[++i]); }
			else if (args[i].equals("--skip")) {
				File[] f = new File(args[++i]).listFiles();
				if (f != null) for (File s : f) skip.add(s.getName());
			}
		}
		StringBuilder resArgs = new StringBuilder(), packages = new StringBuilder();
		File[] files = aars.toFile().listFiles();
		if (files == null) files = new File[0];
		Arrays.sort(files);
		for (File aar : files) {
			if (!aar.getName().endsWith(".aar") || skip.contains(aar.getName())) continue;
			String name = aar.getName().replaceAll("\\.aar$", "");
			try (ZipFile zip = new ZipFile(aar)) {
				for (ZipEntry e : Collections.list(zip.entries())) {
					String n = e.getName();
					if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
						unjar(zip.getInputStream(e), out);
					} else if (resDir != null && n.startsWith("res/") && !e.isDirectory()) {
						copy(zip.getInputStream(e), resDir.resolve(name).resolve(n));
					} else if (resDir != null && n.equals("AndroidManifest.xml")) {
						String m = new String(readAll(zip.getInputStream(e)), "UTF-8");
						java.util.regex.Matcher p = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(m);
						if (p.find() && hasRes(zip)) {
							if (packages.length() > 0) packages.append(':');
							packages.append(p.group(1));
							resArgs.append(" -S \"").append(resDir.resolve(name).resolve("res")).append('"');
						}
					}
				}
			}
		}
		if (props != null) {
			Files.createDirectories(props.getParent());
			Properties p = new Properties();
			p.setProperty("aar.res.args", resArgs.toString().trim());
			p.setProperty("aar.packages", packages.toString());
			try (OutputStream o = Files.newOutputStream(props)) { p.store(o, null); }
		}
	}

	static boolean hasRes(ZipFile zip) {
		for (ZipEntry e : Collections.list(zip.entries())) if (e.getName().startsWith("res/") && !e.isDirectory()) return true;
		return false;
	}

	static void unjar(InputStream in, Path out) throws IOException {
		ZipInputStream z = new ZipInputStream(in);
		for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
			if (e.isDirectory() || e.getName().startsWith("META-INF")) continue;
			Path t = out.resolve(e.getName());
			if (!Files.exists(t)) copy(z, t);
		}
	}

	static void copy(InputStream in, Path t) throws IOException {
		Files.createDirectories(t.getParent());
		Files.write(t, readAll(in));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}
}
