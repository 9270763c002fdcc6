/*
 * Immutable holder for one string value, set once at construction.
 */
package app.model;

public class TextValue {

	private final String value;

	public TextValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
