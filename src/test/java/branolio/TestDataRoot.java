package branolio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import util.io.IOUtil;

/**
 * Test helper: writes small data under the data root that surefire points mediaeval.root at.
 */
public class TestDataRoot {

	/**
	 * All paths below resolve against this root, the same tree the code under test reads.
	 */
	public static final Path ROOT = Paths.get(Config.MEVAL_ROOT);

	public static Path write(String relative, String text) throws IOException {
		Path file = ROOT.resolve(relative);
		// Files.writeString overwrites an existing file and writes UTF-8.
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}

	/**
	 * One photo element of the metadata XML, with a location when latitude is given.
	 */
	public static String photo(long id, String user, String date, Double latitude, Double longitude, String... tags) {
		// Values go in unescaped, so they must not hold XML markup characters such as < or &.
		StringBuilder xml = new StringBuilder("<photo id=\"" + id + "\" url=\"http://flickr/" + id + ".jpg\" userid=\"" + user
				+ "@N00\" username=\"" + user + "\" dateTaken=\"" + date + ".0\"><title>photo " + id + "</title><tags>");
		for (String tag : tags)
			xml.append("<tag>" + tag + "</tag>");
		xml.append("</tags>");
		// Give latitude and longitude together or leave both null; only latitude is checked.
		if (latitude != null)
			xml.append("<location latitude=\"" + latitude + "\" longitude=\"" + longitude + "\"/>");
		return xml.append("</photo>\n").toString();
	}

	/**
	 * The text file that FlickrImageMetadata.fromTextFile reads; the geo line is latitude,
	 * longitude, accuracy.
	 */
	public static String metadataText(long id, String user, Double latitude, Double longitude, String... tags) {
		// Every geotagged photo gets an accuracy of 16.
		String geo = latitude == null ? "" : latitude + "\t" + longitude + "\t16";
		return id + "\nphoto " + id + "\n" + user + "@N00\t" + user + "\n" + String.join("\t", tags) + "\n\n" + geo
				+ "\n2009-05-13 20:45:00\t1242240300000\t1242300000000\nhttp://flickr/" + id + ".jpg\nhttp://flickr/" + id
				+ "_t.jpg\nnull\nAll rights reserved\n";
	}

	private static final String[] HOLIDAY = {"holiday", "friends", "sunshine", "travel", "vacation", "family", "beach"};
	private static final String[] NIGHT_OUT = {"nightlife", "dancing", "crowd", "stage", "lights", "guitar", "drums"};

	private static String[] with(String[] shared, String... tags) {
		// The extra tags come first. Example: with(HOLIDAY, "football") gives eight tags, football
		// first.
		return Stream.concat(Stream.of(tags), Stream.of(shared)).toArray(String[]::new);
	}

	/**
	 * Copies the tag models shipped in the repository's mediaeval/ folder.
	 */
	public static void copyShippedResources() throws IOException {
		// The mediaeval.shipped property must be set, or Paths.get throws on null.
		Path shipped = Paths.get(System.getProperty("mediaeval.shipped"));
		try (Stream<Path> files = Files.walk(shipped)) {
			// A plain loop instead of forEach lets the IOException from copy propagate without
			// wrapping.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path copy = ROOT.resolve(shipped.relativize(file).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * The shipped tag models, then a collection for the eight runs: a soccer match in Barcelona on
	 * 13 May (101, 102; 103 by the same photographer, 104 next to it), one in Rome on 27 May (201,
	 * 202), Paradiso on 16 May (501, 502; 503 by the same photographer), Parc del Forum on 29 May
	 * (601, 602), and distractors. 401-403 share seven tags with 101 and 511-513 with 501; 411-413
	 * look like 101 and 611-613 like 601. 401, 411, 511 and 611 are by an event's photographer on
	 * another day. The graph caches are deleted.
	 */
	public static void writeCollection() throws IOException {
		// This runs first, so anything written below replaces a shipped file at the same path.
		copyShippedResources();
		write("distribution/flickrMetadata_v5.xml", "<photos>\n"
				+ photo(101, "alice", "2009-05-13 20:45:00", 41.3809, 2.1228, with(HOLIDAY, "football", "soccer", "fcbarcelona", "goal", "campnou"))
				+ photo(102, "bob", "2009-05-13 21:00:00", null, null, "barcelona", "football", "soccer", "futbol", "campnou")
				+ photo(103, "alice", "2009-05-13 12:00:00", null, null, "tapas", "dinner")
				+ photo(104, "carol", "2009-05-13 22:00:00", 41.3818, 2.1228, "night")
				+ photo(201, "dave", "2009-05-27 20:45:00", 41.9341, 12.4547, "calcio", "football", "soccer", "championsleague")
				+ photo(202, "erin", "2009-05-27 22:00:00", null, null, "roma", "olimpico", "football", "soccer", "championsleague", "final")
				+ photo(301, "nick", "2009-05-13 20:00:00", 51.556, -0.2796, "football", "soccer", "goal", "match")
				+ photo(302, "oscar", "2009-04-05 20:00:00", 41.3809, 2.1228, "football", "soccer", "goal", "match")
				+ photo(303, "mike", "2009-05-13 20:00:00", 41.4036, 2.1744, "church")
				+ photo(401, "alice", "2009-05-14 10:00:00", null, null, HOLIDAY)
				+ photo(402, "frank", "2009-05-14 10:00:00", null, null, HOLIDAY)
				+ photo(403, "gina", "2009-05-14 10:00:00", null, null, HOLIDAY)
				+ photo(411, "alice", "2009-05-20 10:00:00", null, null, "sky")
				+ photo(412, "tom", "2009-05-20 10:00:00", null, null, "sky")
				+ photo(413, "uma", "2009-05-20 10:00:00", null, null, "sky")
				+ photo(501, "hank", "2009-05-16 21:00:00", 52.362222, 4.883889, with(NIGHT_OUT, "concert", "paradiso"))
				+ photo(502, "ivy", "2009-05-16 22:00:00", null, null, "paradiso", "amsterdam", "concert", "live")
				+ photo(503, "hank", "2009-05-16 15:00:00", null, null, "canal", "bike")
				+ photo(511, "hank", "2009-05-20 23:00:00", null, null, NIGHT_OUT)
				+ photo(512, "rita", "2009-05-20 23:00:00", null, null, NIGHT_OUT)
				+ photo(513, "sam", "2009-05-20 23:00:00", null, null, NIGHT_OUT)
				+ photo(601, "kim", "2009-05-29 20:00:00", 41.411417, 2.22074, "primavera", "festival")
				+ photo(602, "leo", "2009-05-29 21:00:00", null, null, "parcdelforum", "barcelona", "festival", "primavera", "concert")
				+ photo(611, "kim", "2009-05-30 12:00:00", null, null, "sea")
				+ photo(612, "vic", "2009-05-30 12:00:00", null, null, "sea")
				+ photo(613, "wes", "2009-05-30 12:00:00", null, null, "sea")
				+ photo(701, "pete", "2009-05-16 21:00:00", 41.8902, 12.4922, "concert")
				+ photo(702, "olga", "2009-05-16 21:00:00", null, null, "concert", "live", "music")
				+ "</photos>\n");
		// Each line is an id followed by six counts. 101 and 411-413 share one vector, 601 and
		// 611-613 another, and the rest each have a dimension of their own.
		write("resources/sift/all_FlickrSIFT.bow", "101 1 0 0 0 0 0\n411 1 0 0 0 0 0\n412 1 0 0 0 0 0\n413 1 0 0 0 0 0\n"
				+ "601 0 1 0 0 0 0\n611 0 1 0 0 0 0\n612 0 1 0 0 0 0\n613 0 1 0 0 0 0\n"
				+ "102 0 0 1 0 0 0\n201 0 0 0 1 0 0\n501 0 0 0 0 1 0\n303 0 0 0 0 0 1\n");
		// Run 1 finds six of these eight photos, which gives the 0.75 recall checked in
		// SubmissionTesterTest.
		write("eval/sed_task1_groundtruth.txt", "101,102,103,104,401,411\n201,202\n");
		write("eval/sed_task2_groundtruth.txt", "501,502,503,511\n601,602,611\n");
		// This runs after the data is written, so graphs are rebuilt from this collection rather
		// than read from an earlier run's files.
		deleteGraphCaches();
	}

	public static void deleteGraphCaches() throws IOException {
		for (String cache : new String[] {"resources/similar_tag_models/tag_graph.txt", "resources/similar_tag_models/levenshtein.txt",
				"resources/sift/visual_graph.txt", "resources/sift/visual_similarities.txt"})
			Files.deleteIfExists(ROOT.resolve(cache));
	}

	/**
	 * The events of a result file, each as a set of photo ids.
	 */
	public static Set<Set<Long>> readEvents(String file) {
		// A set of sets, so event order and repeated events do not matter.
		Set<Set<Long>> events = new HashSet<Set<Long>>();
		for (String line : IOUtil.readFileToStringList(file)) {
			Set<Long> event = new HashSet<Long>();
			// Nothing is trimmed or skipped, so a blank line or "1, 2" throws
			// NumberFormatException.
			for (String id : line.split(","))
				event.add(Long.parseLong(id));
			events.add(event);
		}
		return events;
	}

	/**
	 * Runs the job and returns what it printed.
	 */
	public static String captureOutput(Runnable job) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so output printed before a failure is kept.
		System.setOut(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			// Restoring in finally keeps a failing job from leaving System.out redirected.
			System.setOut(out);
		}
		System.out.print(printed);
		// This decodes with the platform default charset.
		return printed.toString();
	}

	/**
	 * An empty file at the place that PhotoCopy.getImageFilePath gives for the id.
	 */
	public static void touchImage(String rootDir, long id, String extension) throws IOException {
		File file = new File(dataset.create.PhotoCopy.getImageFilePath(rootDir, String.valueOf(id), extension));
		file.getParentFile().mkdirs();
		// The file holds the id as text.
		Files.writeString(file.toPath(), String.valueOf(id));
	}

	public static List<String> lines(String relative) throws IOException {
		// Reads UTF-8 and throws if the file is missing.
		return Files.readAllLines(ROOT.resolve(relative));
	}
}
