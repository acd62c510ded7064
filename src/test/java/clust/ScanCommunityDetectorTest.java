/*
 * Builds two five-node cliques joined by a bridge edge, plus a node hanging off the first clique.
 * It then checks that ScanCommunityDetector, built with 0.6 and 4, returns exactly the two cliques
 * as communities.
 */
package clust;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ScanCommunityDetectorTest {

	@Test
	void findsTwoCliquesAndLeavesTheOutlierOut() {
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		// group takes 0 and 10, so the cliques are nodes 0 to 4 and 10 to 14. j starts above i, so
		// each pair gets one edge, ten per clique.
		for (long group = 0; group < 20; group += 10) {
			for (long i = group; i < group + 5; i++)
				for (long j = i + 1; j < group + 5; j++)
					graph.addEdge(new ImageSimilarity(ImageSimilarity.ImageSimilarityType.TAG, 1f), i, j);
		}
		graph.addEdge(new ImageSimilarity(ImageSimilarity.ImageSimilarityType.TAG, 1f), 4L, 10L); // bridge
		graph.addEdge(new ImageSimilarity(ImageSimilarity.ImageSimilarityType.TAG, 1f), 0L, 99L); // outlier

		ScanCommunityStructure<Long, ImageSimilarity> structure =
			new ScanCommunityDetector<Long, ImageSimilarity>(0.6, 4).getCommunityStructure(graph);

		assertEquals(2, structure.getNumberOfCommunities());
		Set<Set<Long>> communities = new HashSet<Set<Long>>();
		for (int i = 0; i < structure.getNumberOfCommunities(); i++)
			communities.add(new HashSet<Long>(structure.getCommunity(i).getMembers()));
		assertEquals(Set.of(Set.of(0L, 1L, 2L, 3L, 4L), Set.of(10L, 11L, 12L, 13L, 14L)), communities);
	}
}
