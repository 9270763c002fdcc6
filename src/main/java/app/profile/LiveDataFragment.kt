/*
 * Exposes a private MutableLiveData as read-only LiveData through getLiveData. Once the view
 * exists, it hands the mutable instance to the inherited observeLiveData.
 */
package app.profile

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.fenrira.core.ui.fragments.FeaturePropertyFragment

class LiveDataFragment : FeaturePropertyFragment<Int>() {

    private val liveData = MutableLiveData<Int>()
    private val exposedLiveData: LiveData<Int> = liveData
    private val enabled = true

    /**
     * Returns the same object as liveData, typed as read-only.
     */
    override fun getLiveData(): LiveData<Int> = exposedLiveData

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(liveData)
    }
}
