package app.contract;

public interface EventTracker {
	void recordEvent(String contact);

	/**
	 * Records an integer alongside a contact and a title.
	 */
	void recordValue(String contact, String title, int value);

	void recordInt(String str, int value);
}
