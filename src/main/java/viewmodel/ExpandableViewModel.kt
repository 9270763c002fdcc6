/*
 * Holds an expandable view's state as LiveData and derives its displayed height. combinedLive
 * merges heightLive with expandedLive through HeightCombiner, giving the content height while
 * expanded and 16 while collapsed. toggleExpanded flips the current state and treats an unset
 * value as collapsed.
 */
package viewmodel

import android.os.Looper
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import pl.fenrira.core.extensions.combine
import pl.fenrira.core.ui.views.ExpandableWrapper
import pl.fenrira.core.utils.StateHolder

open class ExpandableViewModel : ViewModel() {

    open fun toggleExpanded() {
        val expanded = expandedLive.value ?: false

        // On the main thread the value is set at once, so each quick toggle reads the latest state.
        if (Looper.myLooper() == Looper.getMainLooper()) expandedLive.value = !expanded
        else expandedLive.postValue(!expanded)
    }

    /**
     * Function to allow LiveData auto-combining
     */
    object HeightCombiner  {
        /**
         * A null content height while expanded yields 0, and a null expanded counts as collapsed,
         * so (120, null) gives 16.
         */
        fun combineHeight(contentHeight : Int?,expanded : Boolean?) : Int =
                if (expanded == true) contentHeight ?: 0 else 16

    }

    /**
     * This always posts, so a read right after the call still sees the old state.
     */
    open fun setExpandedLive(expanded : Boolean) {
        expandedLive.postValue(expanded)
    }

    val expandedLive = MutableLiveData<Boolean>()

    /**
     * Content height
     */
    val heightLive = MutableLiveData<Int?>()

    val contentLive = MutableLiveData<Any>()

    val visibleLive = MutableLiveData<Any>()

    val sizeLive = MutableLiveData<Int?>(WRAP_CONTENT)

    val gravityLive = MutableLiveData<Int?>()

    val checkMarkHolder = StateHolder(ExpandableWrapper.CheckBoxMode.CHECK_MARK)

    val combinedLive = heightLive.combine(expandedLive, HeightCombiner::combineHeight)

}
