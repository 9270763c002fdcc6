package app.settings

import pl.fenrira.core.feature.settings.data.remote.model.PreferenceDto
import pl.fenrira.core.utils.interfaces.Element
import pl.fenrira.core.utils.interfaces.Element.PropertyKey
import pl.fenrira.core.utils.interfaces.PreferenceSelect
import pl.fenrira.core.utils.interfaces.addHeader

fun List<Element>.findPreference(key: String): Element? {
    for (item in this) {
        when(item) {
            is Element.Group2 -> {
                // Groups are searched depth-first, so a match inside an earlier group wins over a
                // later top-level element with the same key.
                val result = item.value.findPreference(key)
                if(result != null) {
                    return result
                }
            }
            else -> {
                if(item.key == key) {
                    return item
                }
            }
        }
    }
    return null
}
fun List<Element>.flattenPreferences(): List<Element> {
    val finalList = mutableListOf<Element>()
    for(item in this) {
        when(item) {
            is Element.Group2 -> finalList.addAll(item.value.flattenPreferences())
            else -> finalList.add(item)
        }
    }
    return finalList
}

fun PreferenceDto.toPreference(key: String): Element? = when (this) {
    is PreferenceDto.SingleDto -> {
        Element.Single(
            key,
            label = label,
            defaultValue = isEnabled,
            value = isEnabled,
            isRequiresStar = !isRequiresStar,
        )
    }
    is PreferenceDto.SelectDto -> {
        val options = buildList {
            for (item in selectItems) {
                addHeader(item.label, item.value, item.isSelected)
            }
        }
        // Throws when no option is marked selected.
        val selected = options.find { it.isSelected }!!
        Element.Select(
            key = key,
            options = options,
            selectedValue = selected.value,
            label = label,
        )
    }
    else -> null
}

fun List<Element>.applyValues(values: Map<PropertyKey, Any>): List<Element> {
    return map { item ->
        when(item) {
            is Element.Single -> {
                // The lookup key pairs the element key with the runtime class of its default, so a
                // stored value of another type is not found.
                val key = PropertyKey(item.key, item.defaultValue::class.java)
                val value = values[key]
                value?.let {
                    item.copy(value = it)
                } ?: item
            }
            is Element.Select<*> -> {
                // Unchecked cast so the copy can take a value of any type.
                val select = item as PreferenceSelect<Any>
                val key = PropertyKey(item.key, item.defaultValue::class.java)
                val value = values[key]
                // A stored value matching no option, or absent, keeps the current selection; this
                // check also makes the later non-null assertion hold.
                if(select.options.any { it.value == value }) {
                    select.copy(selectedValue = value!!)
                } else {
                    select
                }
            }
            is Element.Group2 -> item.copy(value = item.value.applyValues(values))
        }
    }
}
