/*
 * Shows a settings list in a RecyclerView by flattening a tree of Element objects into header rows
 * and value rows and diffing them with a ListAdapter. setPreferences submits one flattened list at
 * a time: a list that arrives during a diff waits in pendingPreferences and is started from the
 * commit callback. onPreferenceChanged updates disabledKeys and resubmits the last list so that
 * rows pick up the new enabled flag. The row type depends on the element: a Select gets a spinner,
 * a Boolean value a switch, a CharSequence a title/value pair, and a group a header. Switch and
 * spinner edits reach every registered ValueChangeListener through ListenerDispatcher, and attach
 * must run before any row can show.
 */
package pl.fenrira.core.feature.settings.presentation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.R
import pl.fenrira.core.extensions.capitalize
import pl.fenrira.core.extensions.inflateView
import pl.fenrira.core.extensions.theme
import pl.fenrira.core.feature.settings.presentation.SettingsChangeListener.ValueChangeListener
import pl.fenrira.core.utils.interfaces.Element
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.roundToInt

/**
 * Owns its RecyclerView and adapter, so callers only pass a parent to attach and detach; the three
 * layout ids are used when the header, text and switch holders are built.
 */
class PreferenceScreen1(
    context: Context,
    val headerLayout: Int,
    val textLayout: Int,
    val switchLayout: Int,
) : SettingsChangeListener {

    /**
     * Row model after flattening: a group becomes a Header, and each other element becomes a Value
     * that carries its enabled flag at flatten time.
     */
    private sealed interface PreferenceItem {
        data class Header(val key: String, val text: String) : PreferenceItem
        data class Value(
            val preference: Element,
            val enabled: Boolean,
        ) : PreferenceItem
    }

    /**
     * True from submitList until its commit callback runs; setPreferences and onPreferenceChanged
     * read it to decide whether to queue instead of submitting.
     */
    private var loading = false
    /**
     * Last list handed to submitList, kept so an enabled-state change can flatten it again.
     */
    private var preferences: List<Element>? = null
    /**
     * Holds at most one queued list; a newer call to setPreferences during a diff replaces the
     * older one.
     */
    private var pendingPreferences: List<Element>? = null
    private val listeners = ListenerDispatcher()
    private val recyclerView = RecyclerView(context, null, 0)
    private val layoutManager = LinearLayoutManager(context)
    /**
     * Rows match by key within the same kind, so a Header and a Value with equal keys are never
     * treated as the same item.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<PreferenceItem>() {
        override fun areContentsTheSame(oldItem: PreferenceItem, newItem: PreferenceItem): Boolean {
            if (oldItem is PreferenceItem.Value && newItem is PreferenceItem.Value) {
                val oldPref = oldItem.preference
                val newPref = newItem.preference
                if (oldPref.key == newPref.key) {
                    // A Value whose key is in changedPreferences is reported as changed once and
                    // its entry is consumed, which forces a rebind even when the data classes
                    // compare equal.
                    val value = changedPreferences.find { it.key == oldPref.key }
                    if (value != null) {
                        changedPreferences.remove(value)
                        return false
                    }
                }
            }
            // Otherwise data-class equality decides, so a flipped enabled flag alone is enough to
            // rebind the row.
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: PreferenceItem, newItem: PreferenceItem): Boolean {
            return when {
                oldItem is PreferenceItem.Header && newItem is PreferenceItem.Header -> {
                    oldItem.key == newItem.key
                }

                oldItem is PreferenceItem.Value && newItem is PreferenceItem.Value -> {
                    oldItem.preference.key == newItem.preference.key
                }

                else -> false
            }
        }
    }
    private val adapter = object :
        ListAdapter<PreferenceItem, RecyclerView.ViewHolder>(diffCallback) {
        // The type is picked in order: Header first, then Select, then the runtime type of the
        // value or, when that is null, of defaultValue.
        override fun getItemViewType(position: Int): Int {
            return when (val e = getItem(position)) {
                is PreferenceItem.Header ->
                    TYPE_HEADER

                is PreferenceItem.Value -> when (e.preference) {
                    is Element.Select<*> -> TYPE_PREFERENCE_SPINNER
                    else -> {
                        // Example: value null with defaultValue true gives TYPE_PREFERENCE_SWITCH;
                        // a value of type Int falls through to the super type, which
                        // onCreateViewHolder rejects.
                        when (e.preference.value ?: e.preference.defaultValue) {
                            is Boolean -> TYPE_PREFERENCE_SWITCH
                            is CharSequence -> TYPE_PREFERENCE_TEXT
                            else -> super.getItemViewType(position)
                        }
                    }
                }

                else -> super.getItemViewType(position)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val e = getItem(position)
            if (holder is TextViewHolder) {
                // Only header positions get a TextViewHolder, so this cast matches
                // getItemViewType.
                holder.bindText((e as PreferenceItem.Header).text)
            } else {
                e as PreferenceItem.Value
                val pref = e.preference
                val enabled = e.enabled
                when (holder) {
                    is SwitchViewHolder ->
                        holder.bind(pref, enabled) { pref, checked ->
                            listeners.onValueChanged(pref, checked)
                            getListenerOrNull()
                        }

                    is SpinnerViewHolder -> {
                        // Spinner holders are created only for Select elements, so this cast
                        // holds.
                        pref as Element.Select<*>
                        // The spinner reports a position, which is turned back into the option
                        // value at that index before dispatch.
                        holder.bind(pref) { item ->
                            listeners.onValueChanged(pref, pref.options[item].value)
                        }
                    }

                    is TextPairViewHolder -> {
                        holder.bind(pref) {
                            getListenerOrNull()
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            return when (viewType) {
                // The header, text and switch holders are created inside context.theme with their
                // matching layout id; the spinner holder does not take one.
                TYPE_PREFERENCE_SWITCH -> context.theme(switchLayout) {
                    SwitchViewHolder(this)
                }

                TYPE_PREFERENCE_SPINNER -> SpinnerViewHolder(context)
                TYPE_PREFERENCE_TEXT -> context.theme(textLayout) {
                    TextPairViewHolder(this)
                }

                TYPE_HEADER -> context.theme(headerLayout) {
                    TextViewHolder(this)
                }

                else -> error("Not supported viewType=$viewType")
            }
        }
    }
    /**
     * Keys whose rows should show as disabled; flattenPreferences reads this set, so a change only
     * shows after a resubmit.
     */
    private val disabledKeys = CopyOnWriteArraySet<String>()
    private val changedPreferences = CopyOnWriteArraySet<Element>()

    init {
        recyclerView.id = ViewCompat.generateViewId()
        // Side padding is 24dp converted to pixels: at density 2.0 that is 48px on each side, and
        // top and bottom keep their current values.
        recyclerView.setPadding(
            (24 * context.resources.displayMetrics.density).roundToInt(),
            recyclerView.paddingTop,
            (24 * context.resources.displayMetrics.density).roundToInt(),
            recyclerView.paddingBottom
        )
    }

    // No click listener is ever set, so this always yields null.
    private fun getListenerOrNull(): SettingsChangeListener.ClickListener? = null

    /**
     * Depth-first walk: a Group2 "a" holding [x, Group2 "b" holding [y]] gives Header a, Value x,
     * Header b, Value y, and a group never becomes a Value row itself.
     */
    private fun flattenPreferences(list: List<Element>): List<PreferenceItem> {
        val result = mutableListOf<PreferenceItem>()
        for (e in list) {
            when (e) {
                is Element.Group2 -> {
                    result += PreferenceItem.Header(e.key, e.label)
                    result += flattenPreferences(e.value)
                }

                else -> result += PreferenceItem.Value(e, !disabledKeys.contains(e.key))
            }
        }
        // A read-only copy is returned, so the adapter does not hold the mutable builder.
        return result.toList()
    }

    /**
     * A change to the enabled state updates disabledKeys, which flattenPreferences reads. The last
     * submitted list is then submitted again so that its Value items are rebuilt with the new
     * enabled flags. While a diff is running, a pending list is kept, or else the list being diffed
     * is queued again.
     */
    override fun onPreferenceChanged(preference: Element, enabled: Boolean) {
        if (!enabled) {
            disabledKeys.add(preference.key)
        } else {
            disabledKeys.remove(preference.key)
        }

        preferences?.let {
            // During a diff the last list is queued only when the queue is empty, so a newer list
            // already waiting from setPreferences is not replaced by this older one.
            if (loading) {
                if (pendingPreferences.isNullOrEmpty()) {
                    pendingPreferences = it
                }
            } else {
                setPreferences(it)
            }
        }
    }

    /**
     * The layout manager and adapter are set here and cleared in detach, so the adapter holds no
     * view between attach and detach.
     */
    fun attach(parent: ViewGroup) {
        changedPreferences.clear()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        parent.addView(recyclerView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * The view is removed before its adapter is cleared.
     */
    fun detach(parent: ViewGroup) {
        changedPreferences.clear()
        parent.removeView(recyclerView)
        recyclerView.layoutManager = null
        recyclerView.adapter = null
    }

    override fun setPreferences(preferences: List<Element>) {
        // The newest list replaces any queued one, so when several calls arrive during one diff
        // only the last is applied.
        if (loading) {
            pendingPreferences = preferences
            return
        }

        // loading is set before submitList because the callback may lead to another setPreferences
        // call, which must see the flag cleared first.
        loading = true
        this.preferences = preferences
        val flatList = flattenPreferences(preferences)
        // This callback runs after the diff is committed. Only then is the next pending list
        // started. An empty pending list is never applied and stays in pendingPreferences.
        adapter.submitList(flatList) {
            loading = false
            pendingPreferences?.let {
                if (it.isNotEmpty()) {
                    pendingPreferences = null
                    setPreferences(it)
                }
            }
        }
    }

    override fun addListener(listener: ValueChangeListener) {
        listeners.addListener(listener)
    }

    override fun removeListener(victim: ValueChangeListener) {
        listeners.removeListener(victim)
    }

    /**
     * Header row: a plain full-width text view whose text is replaced on each bind.
     */
    private class TextViewHolder(context: Context) :
        RecyclerView.ViewHolder(AppCompatTextView(context, null, 0)) {
        init {
            itemView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }

        fun bindText(text: String) {
            with(itemView as AppCompatTextView) {
                setText(text)
            }
        }
    }

    /**
     * Two stacked text views, a title and its current value; a click on the row passes the element
     * to onClick.
     */
    private class TextPairViewHolder(context: Context) :
        RecyclerView.ViewHolder(LinearLayout(context, null, 0)) {
        private val titleView = AppCompatTextView(context, null, 0)
        private val valueView = AppCompatTextView(context, null, 0)
        init {
            with(itemView as LinearLayout) {
                layoutParams = RecyclerView.LayoutParams(
                    MATCH_PARENT, WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                addView(titleView, MATCH_PARENT, WRAP_CONTENT)
                addView(valueView, MATCH_PARENT, WRAP_CONTENT)
            }
        }

        /**
         * Callers here pass only the lambda, so default is null and an empty or missing string
         * value leaves the value line blank.
         */
        fun bind(
            preference: Element,
            default: CharSequence? = null,
            onClick: (Element) -> Unit
        ) {
            val value = preference.value ?: preference.defaultValue
            // Only String values are shown; any other CharSequence type yields null here.
            val strValue = value as? String
            with(itemView) {
                setOnClickListener { onClick(preference) }
            }
            titleView.text = preference.label
            valueView.text = strValue.takeIf { !it.isNullOrEmpty() } ?: default
        }
    }

    /**
     * A transparent frame that wraps a switch inflated from R.layout.preference_switch.
     */
    private class SwitchViewHolder(context: Context) :
        RecyclerView.ViewHolder(FrameLayout(context, null, 0)) {
        private val switchView: SwitchCompat
        init {
            val group = itemView as ViewGroup
            group.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            group.background = ColorDrawable(Color.TRANSPARENT)
            switchView = group.inflateView(R.layout.preference_switch, false) as SwitchCompat
            group.addView(
                switchView,
                MATCH_PARENT,
                WRAP_CONTENT
            )
        }

        fun bind(
            preference: Element,
            enabled: Boolean,
            block: (Element, Boolean) -> Unit
        ) {
            with(switchView) {
                text = preference.label
                setEnabled(enabled)
                val value = preference.value ?: preference.defaultValue
                // A value or default that is not a Boolean shows the switch off.
                isChecked = value as? Boolean ?: false
                // By the time the click listener runs the switch has already toggled, so isChecked
                // is the new state passed to the caller.
                setOnClickListener { block(preference, switchView.isChecked) }
            }
        }
    }

    /**
     * Vertical label-above-spinner row with 12dp top and bottom padding and a background drawable.
     */
    private class SpinnerViewHolder(context: Context) :
        RecyclerView.ViewHolder(
            LinearLayout(context, null, 0).apply {
                orientation = LinearLayout.VERTICAL
                background =
                    ContextCompat.getDrawable(context, R.drawable.preference_checkbox_bg)
                val padding = (context.resources.displayMetrics.density * 12).roundToInt()
                setPadding(paddingLeft, padding, paddingRight, padding)
            }
        ) {
        private val label: TextView =
            AppCompatTextView(
                ContextThemeWrapper(context, R.style.PreferenceText), null, 0
            )
        // The spinner opens its choices in a dialog and gets a fresh theme with AppTheme applied
        // to it.
        private val spinner: Spinner =
            AppCompatSpinner(context, null, 0, Spinner.MODE_DIALOG, context.resources.newTheme().apply {
                applyStyle(R.style.AppTheme, true)
            })

        init {
            with(itemView as LinearLayout) {
                addView(label)
                addView(spinner)
                layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                // A tap anywhere on the row opens the spinner.
                setOnClickListener { spinner.performClick() }
            }
        }

        fun bind(preference: Element.Select<*>, onSelect: (Int) -> Unit) {
            with(label) {
                text = preference.label
                textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                val padding = (itemView.resources.displayMetrics.density * 4).roundToInt()
                setPadding(paddingLeft, paddingTop, paddingRight, padding)
            }
            with(spinner) {
                textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                gravity = Gravity.CENTER_VERTICAL
                // The flag is new for each bind, so the first onItemSelected after each bind is
                // dropped and later picks are passed to onSelect.
                var isFirstTime = false
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        if (!isFirstTime) {
                            isFirstTime = true
                            return
                        }

                        onSelect(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                }
                adapter = SpinnerAdapter(
                    itemView.context,
                    preference.options
                )
                setSelection(preference.options.indexOfFirst { it.isSelected })
            }
        }

        // Closed view uses R.layout.simple_list_item_2 with its text passed through capitalize;
        // dropdown rows use the platform simple_list_item_1.
        private class SpinnerAdapter(
            context: Context,
            objects: List<Element.Select.Option>
        ) : ArrayAdapter<Element.Select.Option>(
            context,
            R.layout.simple_list_item_2,
            objects
        ) {
            init {
                setDropDownViewResource(android.R.layout.simple_list_item_1)
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = super.getView(position, convertView, parent)
                (v as? TextView)?.let {
                    it.text = it.text.toString().capitalize()
                }
                return v
            }
        }
    }

    /**
     * Fans each value change out to all registered listeners in the order they were added.
     */
    private class ListenerDispatcher : ValueChangeListener {
        /**
         * A copy-on-write list lets a listener add or remove listeners while a dispatch is running
         * without breaking the loop.
         */
        private val listeners = CopyOnWriteArrayList<ValueChangeListener>()

        override fun onValueChanged(preference: Element, newValue: Any) {
            listeners.forEach {
                it.onValueChanged(preference, newValue)
            }
        }

        fun addListener(listener: ValueChangeListener) {
            listeners.add(listener)
        }

        fun removeListener(victim: ValueChangeListener) {
            listeners.remove(victim)
        }
    }

    companion object {
        /**
         * Each row kind has its own id so that onCreateViewHolder can match it.
         */
        private const val TYPE_HEADER = 1
        private const val TYPE_PREFERENCE_SWITCH = 10
        private const val TYPE_PREFERENCE_SPINNER = 11
        private const val TYPE_PREFERENCE_TEXT = 12
    }
}
