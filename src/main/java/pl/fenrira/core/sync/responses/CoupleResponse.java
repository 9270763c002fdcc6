/*
 * Common status reply extended with a single message string.
 */
package pl.fenrira.core.sync.responses;

public final class CoupleResponse extends ApiResponse {
    private String message;

    public final String getMessage() {
        return message;
    }
}
