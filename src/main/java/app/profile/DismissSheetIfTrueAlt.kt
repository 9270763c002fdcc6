/*
 * On true, dismisses the referenced sheet. It does nothing on false or once the sheet has been
 * collected.
 */
package app.profile

import app.solnotix.Menu3DialogFragment
import java.lang.ref.WeakReference

class DismissSheetIfTrueAlt(private val sheetRef: WeakReference<Menu3DialogFragment>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) sheetRef.get()?.dismissAllowingStateLoss()
    }
}
