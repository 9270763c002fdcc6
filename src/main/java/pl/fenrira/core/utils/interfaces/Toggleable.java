/*
 * Offers two optional hooks, pinned state and back-press handling, both defaulting to false so
 * implementers override only what they need.
 */
package pl.fenrira.core.utils.interfaces;

public interface Toggleable {
    default boolean isPinned() {
        return false;
    }

    default boolean onBackPressed() {
        return false;
    }
}
