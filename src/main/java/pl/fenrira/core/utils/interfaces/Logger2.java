/*
 * Callback pair that reports either a success message or a failure Throwable.
 */
package pl.fenrira.core.utils.interfaces;

public interface Logger2 {
    void onSuccess(String message);
    void onFailure(Throwable throwable);
}
