/*
 * Single-method contract for objects whose content can be refreshed on request.
 */
package pl.fenrira.core.utils.interfaces;

public interface Refreshable {
    void refresh();
}
