package clust;

import edu.uci.ics.jung.graph.Graph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SCAN structural clustering on the topology of a graph (edge weights are not used). The
 * structural neighbourhood of v is v with its neighbours; two adjacent vertices are similar when
 * their neighbourhoods overlap by at least epsilon, and a vertex with at least mu similar members
 * in its neighbourhood (itself among them) is a core. A community is a maximal set of cores joined
 * through their similar neighbours, together with the non-core vertices similar to them; each
 * vertex joins the first community that reaches it.
 */
public class ScanCommunityDetector<V, E> {

	protected double epsilon;
	protected int mu;

	public ScanCommunityDetector(double epsilon, int mu) {
		this.epsilon = epsilon;
		this.mu = mu;
	}

	public ScanCommunityStructure<V, E> getCommunityStructure(Graph<V, E> graph) {
		Map<V, Set<V>> neighbourhoods = new HashMap<V, Set<V>>();
		for (V v : graph.getVertices()) {
			Set<V> neighbourhood = new HashSet<V>(graph.getNeighbors(v));
			// v is in its own neighbourhood, so two adjacent vertices always share at least the
			// two of them.
			neighbourhood.add(v);
			neighbourhoods.put(v, neighbourhood);
		}

		// the epsilon-neighbourhood of each vertex
		Map<V, List<V>> similarNeighbours = new HashMap<V, List<V>>();
		for (V v : graph.getVertices()) {
			List<V> similar = new ArrayList<V>();
			// This includes v itself, whose similarity is always 1, so with epsilon at most 1
			// every vertex counts itself toward mu.
			for (V w : neighbourhoods.get(v)) {
				if (structuralSimilarity(neighbourhoods.get(v), neighbourhoods.get(w)) >= epsilon)
					similar.add(w);
			}
			similarNeighbours.put(v, similar);
		}

		List<Community<V, E>> communities = new ArrayList<Community<V, E>>();
		Set<V> assigned = new HashSet<V>();
		// Seeds are tried in the graph's vertex order, which decides which community claims a
		// vertex that two communities reach.
		for (V v : graph.getVertices()) {
			// Non-cores never seed a community; they join one only when a core reaches them,
			// otherwise they end up in none.
			if (assigned.contains(v) || similarNeighbours.get(v).size() < mu)
				continue;
			// grow a new community from this unassigned core
			List<V> members = new ArrayList<V>();
			Deque<V> cores = new ArrayDeque<V>();
			assigned.add(v);
			members.add(v);
			cores.add(v);
			while (!cores.isEmpty()) {
				for (V w : similarNeighbours.get(cores.poll())) {
					// add returns false for a vertex already taken, so each vertex lands in
					// exactly one community. Only cores are expanded further.
					if (assigned.add(w)) {
						members.add(w);
						if (similarNeighbours.get(w).size() >= mu)
							cores.add(w);
					}
				}
			}
			communities.add(new Community<V, E>(members));
		}
		return new ScanCommunityStructure<V, E>(communities);
	}

	/**
	 * |A and B| / sqrt(|A| |B|) of two structural neighbourhoods.
	 */
	protected double structuralSimilarity(Set<V> neighbourhood1, Set<V> neighbourhood2) {
		int common = 0;
		for (V v : neighbourhood1) {
			if (neighbourhood2.contains(v))
				common++;
		}
		// Neither set is empty, because each holds its own vertex, so the divisor is never 0.
		// Example: N(v) = {v, w} and N(w) = {v, w, x} give 2 / sqrt(6) = 0.816.
		return common / Math.sqrt((double) neighbourhood1.size() * neighbourhood2.size());
	}
}
