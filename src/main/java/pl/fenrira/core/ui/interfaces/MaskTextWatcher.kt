/*
 * Formats input as it is typed against a mask string in which '#' marks a typed character and
 * every other character is a literal. beforeTextChanged records whether the edit removes text, and
 * afterTextChanged then adds a literal only on non-deleting edits.
 */
package pl.fenrira.core.ui.interfaces

import android.text.Editable
import android.text.TextWatcher

/**
 * Not thread safe
 */
class MaskTextWatcher(
        private val mask : String
) : TextWatcher {

    /**
     * applying stops the append or insert made here from re-entering afterTextChanged.
     */
    private var applying : Boolean = false
    private var deleting : Boolean = false

    override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {
        // The flag is true when more characters are removed than added, so backspacing over a
        // literal does not re-add it.
        deleting = count > after
    }

    override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {
        // No-op
    }

    override fun afterTextChanged(s : Editable) {
        if(applying || deleting) { return }
        applying = true
        val sIndex = s.length
        if(sIndex < mask.length) {
            // Adds the next literal mask character, or inserts the literal that the typed character skipped
            if(mask.elementAt(sIndex) != '#') {
                s.append(mask[sIndex])
            }
            else if(sIndex > 0 && mask.elementAt(sIndex-1) != '#') {
                // Example with mask "##-##": the user deletes "-" from "12-", then types 3 to get
                // "123". mask[3] is '#' and mask[2] is '-', so "-" is inserted at index 2, giving
                // "12-3".
                s.insert(sIndex-1, mask, sIndex -1, sIndex)
            }
        }
        applying = false
    }

}
