package clust;

import java.util.List;

/**
 * The members of one community found in a graph.
 */
public class Community<V, E> {

	protected List<V> members;

	/**
	 * Holds the given list itself, not a copy, so later changes to that list show here.
	 */
	public Community(List<V> members) {
		this.members = members;
	}

	public List<V> getMembers() {
		return members;
	}
}
