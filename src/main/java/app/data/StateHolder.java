/*
 * Pairs an integer state with an enabled flag. Both are set once in the constructor and only read
 * afterwards.
 */
package app.data;

public class StateHolder {
	private int state;
	private boolean enabled;

	public StateHolder(int state, boolean enabled) {
		this.state = state;
		this.enabled = enabled;
	}

	public int getState() {
		return state;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
