/*
 * Single-method callback that receives an exception when an operation fails.
 */
package pl.fenrira.core.utils.interfaces;

public interface ErrorCallback {
	void onError(Exception exception);
}
