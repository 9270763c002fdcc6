/*
 * Treats a value as editable only if it implements Editable and its isEditable flag is true;
 * dispatchEditable passes only such values to the handler.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.Editable
import pl.fenrira.core.ui.interfaces.EditableHandler

object HeaderActions {

    fun isEditableObject(obj: Any): Boolean {
        if (obj !is Editable) {
            return false
        }
        return obj.isEditable
    }

    fun dispatchEditable(handler: EditableHandler, obj: Any) {
        if (obj !is Editable) {
            return
        }
        if (obj.isEditable) {
            handler.handle(obj)
        }
    }
}
