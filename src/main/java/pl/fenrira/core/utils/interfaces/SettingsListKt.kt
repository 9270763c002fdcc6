/*
 * Appends setting entries; addSetting uses the key's name as the entry name and as the default
 * label.
 */
package pl.fenrira.core.utils.interfaces

fun MutableList<SettingItem>.addSetting(
    key: SettingItem.PropertyKey,
    label: String = key.name,
    value: Any? = null,
    defaultValue: Any
) {
    add(SettingItem.Single(key.name, value, defaultValue, label))
}

fun MutableList<SettingItem.Select.Option>.addHeader(
    label: String,
    value: Any?,
    selected: Boolean
) {
    add(SettingItem.Select.Option(label, value, selected))
}
