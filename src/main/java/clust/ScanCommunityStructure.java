package clust;

import java.util.List;

/**
 * The communities that SCAN found in a graph, in the order they were found. Hubs and outliers
 * belong to none.
 */
public class ScanCommunityStructure<V, E> {

	protected List<Community<V, E>> communities;

	public ScanCommunityStructure(List<Community<V, E>> communities) {
		this.communities = communities;
	}

	public int getNumberOfCommunities() {
		return communities.size();
	}

	/**
	 * i runs from 0 to getNumberOfCommunities() - 1, in finding order.
	 */
	public Community<V, E> getCommunity(int i) {
		return communities.get(i);
	}
}
