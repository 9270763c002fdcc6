package pl.fenrira.core.extensions

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import pl.fenrira.core.utils.interfaces.Disposable

// Clears the field's error mark (its activated state, which the form bindings set) as soon as the
// text is edited, for as long as the owner's lifecycle lasts.
fun EditText.clearErrorOnTextChange(lifecycleOwner: LifecycleOwner) {
    disposableHandle(lifecycleOwner) {
        val watcher = doAfterTextChanged { isActivated = false }
        Disposable {
            removeTextChangedListener(watcher)
        }
    }
}
