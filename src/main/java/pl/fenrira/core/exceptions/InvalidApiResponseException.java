/*
 * Checked exception that carries only an error message string.
 */
package pl.fenrira.core.exceptions;

public class InvalidApiResponseException extends Exception {

    public InvalidApiResponseException(String errorMsg) {
        super(errorMsg);
    }

}
