/*
 * Holds one boolean flag, which stays false unless the constructor sets it.
 */
package app.model;

public class FlagValue {
	private boolean flag;

	public FlagValue() {
	}

	public boolean isFlag() {
		return flag;
	}

	public FlagValue(boolean flag) {
		this.flag = flag;
	}
}
