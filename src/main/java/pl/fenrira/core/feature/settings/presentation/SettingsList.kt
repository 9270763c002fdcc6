package pl.fenrira.core.feature.settings.presentation

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pl.fenrira.core.utils.interfaces.SettingItem

/**
 * Lists [settings] in [parent] while the view is started, anew on each change: a group as its
 * title over its items, any other item as [addItem] adds it to the list.
 */
fun Fragment.showSettings(parent: ViewGroup, settings: Flow<List<SettingItem>>, addItem: LinearLayout.(Any?) -> Unit) {
    val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
    parent.addView(list)
    fun addItems(items: List<*>): Unit = items.forEach { item ->
        if (item is SettingItem.Group) {
            list.addView(AppCompatTextView(requireContext()).apply { text = item.label })
            addItems(item.value)
        } else list.addItem(item)
    }
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            settings.collect { items ->
                list.removeAllViews()
                addItems(items)
            }
        }
    }
}
