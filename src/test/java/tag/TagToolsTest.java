/*
 * Checks TagFilterer's tag rule and its two file filters, along with the FreqTag iterator, on
 * files in the JUnit temporary directory. The filters write each kept field followed by a tab, so
 * every output line ends in a tab before its newline.
 */
package tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TagToolsTest {

	@TempDir
	Path dir;

	@Test
	void processTagPhotosFileDropsTheLinesOfRejectedTags() throws Exception {
		// Each line starts with a tag, and a rejected tag drops its whole line: nikon and 2009 go,
		// and only canal survives.
		String input = Files.writeString(dir.resolve("in.txt"), "canal\t1\t2\nnikon\t3\n2009\t4\n").toString();
		String output = dir.resolve("out.txt").toString();
		TagFilterer.processTagPhotosFile(input, output);
		assertEquals("canal\t1\t2\t\n", Files.readString(Path.of(output)));
	}

	@Test
	void processPhotoTagsFileDropsRejectedTagsOfEachPhoto() throws Exception {
		// Each line starts with a photo id, which is kept even when every tag after it is
		// rejected, as photo 2 shows.
		String input = Files.writeString(dir.resolve("in.txt"), "1\tcanal\t123\tcanon eos\tamsterdam\n2\tx\n").toString();
		String output = dir.resolve("out.txt").toString();
		TagFilterer.processPhotoTagsFile(input, output);
		assertEquals("1\tcanal\tamsterdam\t\n2\t\n", Files.readString(Path.of(output)));
	}

	@Test
	void freqTagIteratorReadsTheEntriesOfAFile() throws Exception {
		Iterator<FreqTag> tags = FreqTag.getFreqTagIterator(
				Files.writeString(dir.resolve("tags.txt"), "[dog:72]\n[geo:lat:5]\n").toString());
		assertTrue(tags.hasNext());
		FreqTag dog = tags.next();
		assertEquals("dog", dog.getTag());
		assertEquals(72, dog.getFrequency());
		assertTrue(tags.hasNext());
		assertEquals("[geo:lat:5]", tags.next().toString());
		assertFalse(tags.hasNext());
	}

	@Test
	void acceptTagRules() {
		assertTrue(TagFilterer.acceptTag("amsterdam"));
		// Two letters is the shortest tag accepted.
		assertTrue(TagFilterer.acceptTag("ab"));
		// The rejected cases are one letter, a 31-character string, tags with digits, geotagged, a
		// camera brand inside a longer word, and a machine tag.
		for (String rejected : List.of("a", "abcdefghijklmnopqrstuvwxyzabcde", "a1", "2009", "geotagged", "nikond90",
				"mycanonshot", "upcoming:event=123"))
			assertFalse(TagFilterer.acceptTag(rejected), rejected);
	}
}
