package pl.fenrira.core.utils.interfaces;

public interface Toggleable {
    boolean isReady();

    default boolean onBackPressed() {
        return false;
    }
}
