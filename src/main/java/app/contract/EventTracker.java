package app.contract;

public interface EventTracker {
	void recordEvent(String taskId);

	/**
	 * Records an integer alongside a task id and a provider.
	 */
	void recordValue(String taskId, String provider, int value);

	void recordInt(String taskId, int successCount);
}
