/*
 * Checked exception that carries only a message string.
 */
package app.exception;

public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
