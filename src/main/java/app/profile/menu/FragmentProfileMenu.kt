package app.profile.menu

import androidx.fragment.app.Fragment
import app.menu2.ItemSpacing
import pl.fenrira.core.ui.interfaces.FeatureFilter

/**
 * Attaches a [ProfileMenuProvider]-driven menu to a [Fragment], dispatching item
 * selections through an [ItemSelectedDispatcher] built from the fragment, which must
 * implement [FeatureFilter]. Returns the resulting [Launcher].
 */
fun Fragment.attachProfileMenu(
    getMenu: ProfileMenuProvider<*>,
    viewMethod: ItemSpacing = ItemSpacing.DefaultSpacing,
): Launcher = OptionsMenuImpl(
    this,
    childFragmentManager,
).register(
    getMenu,
    viewMethod,
    ItemSelectedDispatcher(this@attachProfileMenu as FeatureFilter)
)

/**
 * Variant of [attachProfileMenu] that takes the [ItemSelectedListener] explicitly.
 */
fun Fragment.attachProfileMenuWithSelection(
    getMenu: ProfileMenuProvider<*>,
    viewMethod: ItemSpacing = ItemSpacing.DefaultSpacing,
    itemSelected: ItemSelectedListener,
): Launcher = OptionsMenuImpl(
    this,
    childFragmentManager,
).register(
    getMenu,
    viewMethod,
    itemSelected
)
