package app.solnotix

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * Dialog whose content view is inflated from the layout given to the constructor (0: none).
 */
abstract class BaseLayoutFragment(@LayoutRes contentLayoutId: Int) : DialogFragment(contentLayoutId)
