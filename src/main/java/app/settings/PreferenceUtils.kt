/*
 * Helpers for a tree of setting items in which Group items hold nested lists of items. They search
 * the tree by key, flatten it to its leaves, convert remote DTOs into items, and overlay stored
 * values looked up by PropertyKey. Each function recurses into groups.
 */
package app.settings

import pl.fenrira.core.feature.settings.data.remote.model.PreferenceDto
import pl.fenrira.core.utils.interfaces.SettingItem as Element
import pl.fenrira.core.utils.interfaces.SettingItem.PropertyKey
import pl.fenrira.core.utils.interfaces.addHeader

/**
 * Searches depth first, and the first match in list order wins. A Group is never returned itself,
 * only items inside it.
 */
fun List<Element>.findPreference(key: String): Element? {
    for (item in this) {
        when(item) {
            is Element.Group -> {
                val result = (item.value as List<Element>).findPreference(key)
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
/**
 * Groups are dropped and their leaves are spliced in place, keeping the original order.
 */
fun List<Element>.flattenPreferences(): List<Element> {
    val finalList = mutableListOf<Element>()
    for(item in this) {
        when(item) {
            is Element.Group -> finalList.addAll((item.value as List<Element>).flattenPreferences())
            else -> finalList.add(item)
        }
    }
    return finalList
}

fun PreferenceDto.toPreference(key: String): Element? = when (this) {
    is PreferenceDto.SingleDto -> {
        // The item is disabled when the DTO requires a star.
        Element.Single(
            key,
            label = label,
            defaultValue = enabled,
            value = enabled,
            isEnabled = !requiresStar,
        )
    }
    is PreferenceDto.SelectDto -> {
        val options = buildList {
            for (item in items) {
                addHeader(item.label, item.value, item.selected)
            }
        }
        // Throws if no option is marked selected or if the selected option has a null value.
        val selected = options.find { it.selected }!!
        Element.Select(
            key = key,
            options = options,
            selectedValue = selected.value!!,
            label = label,
        )
    }
    else -> null
}

fun List<Element>.applyValues(values: Map<PropertyKey, Any?>): List<Element> {
    return map { item ->
        when(item) {
            is Element.Single -> {
                // The lookup key pairs the item key with the runtime class of its default, so a
                // Boolean default only matches a value stored under the Boolean class.
                val key = PropertyKey(item.key, item.defaultValue::class.java)
                val value = values[key]
                value?.let {
                    item.copy(value = it)
                } ?: item
            }
            is Element.Select -> {
                // Throws if a Select item has no default value.
                val key = PropertyKey(item.key, item.defaultValue!!::class.java)
                val value = values[key]
                // A stored value matching no option, or absent, keeps the current selection.
                if(value != null && item.options.any { it.value == value }) {
                    item.copy(selectedValue = value)
                } else {
                    item
                }
            }
            is Element.Group -> item.copy(value = (item.value as List<Element>).applyValues(values))
        }
    }
}
