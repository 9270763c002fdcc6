package app.zlib;

/**
 * An unchecked exception thrown when the compression or
 * decompression operation failed.
 */
public class ZlibException extends RuntimeException {
	/**
	 * Creates a {@code ZlibException} with the specified detail
	 * message.
	 *
	 * @param   message   the detail message.
	 */
	public ZlibException(String message) {
		// Unchecked, so filter callers need not declare or catch it.
		super(message);
	}
}
