/*
 * Runs three graph-building mains end to end against the collection that
 * TestDataRoot.writeCollection lays out under the Config directories, capturing what each prints.
 * Each test rewrites that collection first, so none relies on files another test left behind. They
 * then check the printed counts and the files each main leaves: cluster folders, graph file
 * headers and the similarity list.
 */
package clust;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import branolio.Config;
import branolio.TestDataRoot;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GraphMainsTest {

	@Test
	void flickrClusteringCopiesEachVisualClusterToItsFolder() throws Exception {
		TestDataRoot.writeCollection();
		// Only these eight ids get image files, and the final assertion expects them split into
		// two groups of four.
		long[] clustered = {101, 411, 412, 413, 601, 611, 612, 613};
		for (long id : clustered)
			TestDataRoot.touchImage(Config.MEVAL_PHOTO_ROOT, id, ".jpg");

		String printed = TestDataRoot.captureOutput(() -> FlickrClustering.main(new String[0]));

		// The same 8 and 12 appear as nodes= and edges= in the graph files checked by the tests
		// below.
		assertTrue(printed.contains("8 12\n"));
		assertTrue(printed.contains("2 clusters\n"));
		Set<Set<String>> folders = new HashSet<Set<String>>();
		// The folders are named 0 and 1, but which group lands in which is not fixed, so they are
		// compared as an unordered set of file-name sets.
		for (int i = 0; i < 2; i++)
			folders.add(Set.of(new File(Config.MEVAL_EVAL_DIR + "vis" + File.separator + i).list()));
		assertEquals(Set.of(Set.of("101.jpg", "411.jpg", "412.jpg", "413.jpg"), Set.of("601.jpg", "611.jpg", "612.jpg", "613.jpg")), folders);
	}

	@Test
	void textSimilarityGraphLinksPhotosSharingSixTags() throws Exception {
		TestDataRoot.writeCollection();
		String printed = TestDataRoot.captureOutput(() -> TextSimilarityGraphCreator.main(new String[0]));

		assertTrue(printed.contains("8 12\n"));
		assertEquals(List.of("nodes=8", "edges=12"), TestDataRoot.lines("resources/similar_tag_models/tag_graph.txt").subList(0, 2));
		assertTrue(new File(Config.MEVAL_RESOURCE_DIR + "similar_tag_models" + File.separator + "levenshtein.txt").exists());
	}

	@Test
	void visualSimilarityGraphKeepsTheStrongestSimilarities() throws Exception {
		TestDataRoot.writeCollection();
		String printed = TestDataRoot.captureOutput(() -> VisualSimilarityGraphCreator.main(new String[0]));

		assertTrue(printed.contains("V: 8,  E:12\n"));
		List<String> similarities = TestDataRoot.lines("resources/sift/visual_similarities.txt");
		// There is one line per kept similarity, and the 12 lines match the 12 edges in the graph
		// header.
		assertEquals(12, similarities.size());
		assertEquals(List.of("nodes=8", "edges=12"), TestDataRoot.lines("resources/sift/visual_graph.txt").subList(0, 2));
	}
}
