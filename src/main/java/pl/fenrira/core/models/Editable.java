package pl.fenrira.core.models;

/**
 * Marks models the user may edit.
 */
public interface Editable {
  boolean isEditable();
}
