package pl.fenrira.core.utils.interfaces;

public interface Toggleable {
    boolean isReady();
}
