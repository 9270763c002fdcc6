/*
 * Holds a string got once by invoking the injected provider at construction and exposes it as a
 * read-only state flow that nothing here updates.
 */
package accountui

import account.WebContentProvider
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppVersionViewModel(
    private val getAppVersionUseCase: WebContentProvider
) : ViewModel() {

    private val mutableAppVersionState = MutableStateFlow(getAppVersionUseCase())
    val appVersionState: StateFlow<String> = mutableAppVersionState.asStateFlow()
}
