package pl.fenrira.core.utils

import android.content.Context

/**
 * Builds the AppEvents implementation as an AppContextStatusFlow over the given context.
 */
fun createPreferenceStore(context: Context): AppEvents = AppContextStatusFlow(context)
