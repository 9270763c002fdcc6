/*
 * Callback that dismisses a menu sheet, allowing state loss, when it receives true and the sheet
 * is still reachable.
 */
package app.profile

import app.solnotix.Menu3DialogFragment
import java.lang.ref.WeakReference

class DismissSheetIfTrue(private val sheetRef: WeakReference<Menu3DialogFragment>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) sheetRef.get()?.dismissAllowingStateLoss()
    }
}
