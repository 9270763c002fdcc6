/*
 * Models setting entries as a closed set of variants that share a key, label, value, default and
 * enabled flag. Single stores these directly; Group is always enabled and reports its child list
 * as its own default; Select computes its value and default from its options.
 */
package pl.fenrira.core.utils.interfaces

sealed interface SettingItem {
    val key: String
    val value: Any?
    val label: String
    val defaultValue: Any?
    val isEnabled: Boolean

    data class PropertyKey(val name: String, val returnType: Class<*>)

    data class Single(
        override val key: String,
        override val value: Any?,
        override val defaultValue: Any,
        override val label: String,
        override val isEnabled: Boolean = true
    ) : SettingItem

    data class Group(
        override val key: String,
        override val label: String,
        override val value: List<*>
    ) : SettingItem {
        override val isEnabled: Boolean
            get() = true
        override val defaultValue: List<*>
            get() = value
    }

    data class Select(
        override val key: String,
        override val label: String,
        val selectedValue: Any,
        val options: List<Option>,
        override val isEnabled: Boolean = true
    ) : SettingItem {
        override val defaultValue: Any?
            get() = options[0].value

        override val value: Any?
            get() = options.firstOrNull { it.selected }?.value

        data class Option(val label: String, val value: Any?, val selected: Boolean) {
            override fun toString(): String = label
        }
    }
}
