package pl.fenrira.core.utils.interfaces

suspend fun AsyncRequest.awaitBoolean(key: SettingItem.PropertyKey, defaultValue: Boolean): Boolean {
    val result = getSettings(key)
    // Any result other than a single value counts as true, regardless of the default.
    if (result !is SettingItem.Single)
        return true

    // A missing value falls back to the given default.
    val value = result.value ?: return defaultValue
    // Only a value equal to true yields true; any other type gives false.
    return value == true
}
