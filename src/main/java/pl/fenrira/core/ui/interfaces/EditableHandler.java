/*
 * Callback contract that receives one Editable value to handle.
 */
package pl.fenrira.core.ui.interfaces;

import pl.fenrira.core.models.Editable;

public interface EditableHandler {
  void handle(Editable value);
}
