package util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plain text file helpers. Every file is read and written as UTF-8, and I/O errors are printed,
 * not thrown.
 */
public class IOUtil {

	/**
	 * Returns the lines of the file in a list the caller may change. A missing or unreadable file
	 * gives the lines read so far, so an empty list when it could not be opened.
	 */
	public static List<String> readFileToStringList(String file) {
		List<String> lines = new ArrayList<String>();
		// Malformed UTF-8 raises an IOException as well, so the lines read before it are returned.
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Writes one line per element, creating the file's folder when it is missing.
	 */
	public static void writeStringCollectionToFile(Collection<String> lines, String file) {
		// The absolute form gives a bare file name the working directory as its parent instead of
		// null.
		File parent = new File(file).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			// An existing file is truncated. Every line, the last one included, ends with the
			// platform line separator.
			Files.write(Paths.get(file), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyFile(String src, String dst) {
		try {
			// A missing folder for dst is not created; the failure is only printed.
			Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the folder and any missing parents.
	 */
	public static void createDirectory(String dir) {
		// The result of mkdirs is ignored, so failing to create the folder goes unnoticed.
		new File(dir).mkdirs();
	}
}
