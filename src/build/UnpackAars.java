import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper: Maven puts no AAR on a class path, so this unzips each AAR's classes.jar (and
 * libs/*.jar) into a classes folder. Usage: AAR_DIR OUT_DIR [--skip DIR].
 */
public class UnpackAars {
	public static void main(String[] args) throws IOException {
		Path aars = Paths.get(args[0]), out = Paths.get(args[1]);
		Set<String> skip = new HashSet<>();
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("--skip")) {
				// --skip takes the next argument as a folder; any AAR whose file name matches a
				// file there is passed over. A missing folder lists as null and adds nothing.
				File[] f = new File(args[++i]).listFiles();
				if (f != null) for (File s : f) skip.add(s.getName());
			}
		}
		File[] files = aars.toFile().listFiles();
		if (files == null) files = new File[0];
		// Sorting makes the output repeatable: unjar keeps the first file written to a path, so on
		// a clash the AAR whose name sorts first wins.
		Arrays.sort(files);
		for (File aar : files) {
			if (!aar.getName().endsWith(".aar") || skip.contains(aar.getName())) continue;
			try (ZipFile zip = new ZipFile(aar)) {
				for (ZipEntry e : Collections.list(zip.entries())) {
					String n = e.getName();
					if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
						unjar(zip.getInputStream(e), out);
					}
				}
			}
		}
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
