/*
 * Holds a single integer id, which is set only in the constructor.
 */
package app.data;

public final class IdHolder {
	private final int id;

	public IdHolder(int id) {
		this.id = id;
	}

}
