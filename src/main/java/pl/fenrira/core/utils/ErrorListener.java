/*
 * Callback interface that receives a Throwable through its single onError method.
 */
package pl.fenrira.core.utils;

public interface ErrorListener {

    void onError(final Throwable throwable);

}
