package app.profile

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Hilt's base for the Flutter screens (friends, blacklist): the fragment component fills their
 * fields once, when the fragment is first attached, and gives their view models.
 */
abstract class HiltFlutterHostFragment : FlutterHostFragment(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (injected) return
        injected = true
        (generatedComponent() as FlutterHostInjector).inject(this)
    }

    /** Implemented by the fragment component: sets the fields of the Flutter screen it is given. */
    interface FlutterHostInjector {
        fun inject(fragment: HiltFlutterHostFragment)
    }
}
