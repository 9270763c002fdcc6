package pl.fenrira.core.utils.interfaces;

/**
 * Item set selection with listeners for item changes and clears.
 */
public interface MultiSelect {
    void addCallback(MultiSelectListener listener);
    void clearSelection();
    boolean contains(Object item);
    boolean hasSelection();
    void deselect(Object item);
    Iterable getSelection();
    void select(Object item);
    void removeCallback(MultiSelectListener listener);

    interface MultiSelectListener {
        void onItemSelected(Object item, boolean selected);
        void onSelectionCleared();
    }
}
