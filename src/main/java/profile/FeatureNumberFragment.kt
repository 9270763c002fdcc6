package profile

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.fenrira.core.ui.fragments.FeaturePropertyFragment

/**
 * Edits a feature with Number options: the typed number goes to the host as {"value", "skip"}.
 */
class FeatureNumberFragment : FeaturePropertyFragment<Int>() {

    private val mutableLiveData = MutableLiveData<Any?>()

    override val liveData: LiveData<Any?> get() = mutableLiveData

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(mutableLiveData)
    }
}
