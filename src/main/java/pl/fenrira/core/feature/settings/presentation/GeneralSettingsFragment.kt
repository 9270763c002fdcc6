/*
 * Builds the general settings screen from PreferenceListViewModel.preferenceFlow through
 * showSettings, which calls the lambda here for each item that is not a group. A Select item
 * becomes a label plus a spinner over its options. A Single item becomes a switch when its value
 * is Boolean, and a read-only text line otherwise. Other item kinds are skipped. User changes go
 * back through savePreference, and the whole list is rebuilt whenever the flow emits.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.PreferenceListViewModel
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import app.resources.LayoutIds
import pl.fenrira.core.utils.interfaces.SettingItem

/**
 * The general settings (route general_settings): PreferenceListViewModel's settings, a switch for
 * each on/off one and a drop-down for each choice, under their groups' titles.
 */
class GeneralSettingsFragment : GeneralSettingsHiltFragment(LayoutIds.fragment_general_settings) {

    private val viewModel: PreferenceListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSettings(view as FrameLayout, viewModel.preferenceFlow) { item ->
            when (item) {
                is SettingItem.Select -> {
                    addView(AppCompatTextView(requireContext()).apply { text = item.label })
                    addView(AppCompatSpinner(requireContext()).apply {
                        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, item.options)
                        // This is the index of the first option flagged selected, or -1 when none
                        // is; on -1 setSelection is skipped.
                        val selected = item.options.indexOfFirst { it.selected }
                        if (selected >= 0) setSelection(selected)
                        isEnabled = item.isEnabled
                        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            // The position is compared with the index captured when the spinner
                            // was built. For example, options [a, b*, c] give selected 1, so the
                            // callback for position 1 is ignored and picking position 2 saves c's
                            // value. An option whose value is null is never saved.
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // The spinner reports its first selection too: only a new choice is saved
                                if (position != selected) item.options[position].value?.let { viewModel.savePreference(item, it) }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                        }
                    })
                }
                is SettingItem.Single -> when (val value = item.value ?: item.defaultValue) {
                    is Boolean -> addView(SwitchCompat(requireContext()).apply {
                        text = item.label
                        // The value shown is the stored value, or the item's default when none is
                        // stored.
                        isChecked = value
                        isEnabled = item.isEnabled
                        // The checked state is set before this listener is attached, so only later
                        // toggles are saved.
                        setOnCheckedChangeListener { _, checked -> viewModel.savePreference(item, checked) }
                    })
                    else -> addView(AppCompatTextView(requireContext()).apply { text = "${item.label}: $value" })
                }
                else -> Unit
            }
        }
    }
}
