/*
 * Single-callback contract whose implementations react through onDispose.
 */
package pl.fenrira.core.utils.interfaces;

public interface Disposable2 {
    void onDispose();
}
