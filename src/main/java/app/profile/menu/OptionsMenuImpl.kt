/*
 * Defers showing a Menu3DialogFragment until a value is dispatched through the Launcher that
 * register returns. Each LauncherImpl's LiveData starts at a sentinel. Inside a lifecycle-bound
 * handle, a coroutine waits for the first real post, loads the menu data from the provider and
 * builds the dialog arguments. It registers fragment lifecycle callbacks before showing the
 * dialog, so the loaded menu is handed over when the dialog is created. The Disposable2 returned
 * to the handle unregisters that callback.
 */
package app.profile.menu

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import app.appbar.ScrollDialogHelper
import app.solnotix.Menu3DialogFragment
import app.menu2.ChatTarget
import app.menu2.ItemSpacing as ViewMethod
import app.profile2.LiveDataAwaiter.Companion.awaitFirst
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.Disposable2

internal class OptionsMenuImpl (
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager) {

    companion object

    private class LauncherImpl: Launcher {
        /**
         * Pairs the dispatched value with an optional description; the value is later given to the
         * provider and also cast to ChatTarget.
         */
        data class Data(val value: Any?, val description: TextProvider?)

        companion object {
            // Initial value, marks that nothing has been dispatched yet
            val sentinel = Any()
        }

        /**
         * Starting at the sentinel lets the awaiter tell "nothing yet" from a real dispatch, and
         * because values are wrapped in Data, a dispatched null still counts as a dispatch.
         */
        val liveData = MutableLiveData<Any>(sentinel)

        override fun dispatch(value: Any?, description: TextProvider?) {
            // postValue lets dispatch be called from any thread, but several posts made before the
            // main thread runs collapse into the latest one.
            liveData.postValue(Data(value, description))
        }
    }

    fun register(menu: ProfileMenuProvider<*>,
                 viewMethod: ViewMethod,
                 itemSelected: ItemSelectedListener): Launcher {
        val launcher = LauncherImpl()

        lifecycleOwner.disposableHandle {
            // Declared outside the coroutine so the disposer can unregister whatever the coroutine
            // registered; it stays null if disposal comes before any dispatch.
            var callback: FragmentManager.FragmentLifecycleCallbacks? = null

            coroutineScope.launch {
                // Only the first non-sentinel value is awaited, so later dispatches do not open
                // another dialog from this registration.
                val data = launcher.liveData.awaitFirst { it != LauncherImpl.sentinel } as LauncherImpl.Data
                @Suppress("UNCHECKED_CAST")
                val menuData = (menu as ProfileMenuProvider<Any?>).load(data.value)

                val dialog = Menu3DialogFragment()
                val builder = Menu3DialogFragment.Builder()
                builder.viewMethod = viewMethod
                // The same value must also be a ChatTarget, or this cast throws and no dialog is
                // shown.
                builder.menuType = data.value as ChatTarget
                dialog.arguments = builder.toBundle()

                // Hands the loaded menu to the dialog once the fragment manager reports it
                val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentCreated(fm: FragmentManager,
                                   f: Fragment,
                                   savedInstanceState: Bundle?) {
                        // The callback hears about every fragment this manager creates, so this
                        // check limits the handoff to the dialog built above.
                        if (f == dialog) {
                            // The description needs a Context, which the dialog can supply once it
                            // has been created.
                            val desc = data.description?.let { text ->
                                text.getText(dialog.requireContext())
                            }
                            dialog.showMenu(menuData, desc)
                        }
                    }
                }

                callback = lifecycleCallbacks

                // Registered before the dialog is shown so its creation cannot be missed; false
                // limits the callback to this manager and skips child fragment managers.
                fragmentManager.registerFragmentLifecycleCallbacks(
                    lifecycleCallbacks, false)

                ScrollDialogHelper.showDialogOnce(
                    fragmentManager, dialog, false)
            }

            Disposable2 {
                // Unregisters only if the coroutine got far enough to register, then clears the
                // reference so a second disposal does nothing.
                callback?.let { cb ->
                    fragmentManager.unregisterFragmentLifecycleCallbacks(cb)
                }

                callback = null
            }
        }

        return launcher
    }
}
