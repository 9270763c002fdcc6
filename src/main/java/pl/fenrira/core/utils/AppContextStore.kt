/*
 * Exposes AppContextBase for the given context, passing false as its flag.
 */
package pl.fenrira.core.utils

import android.content.Context

class AppContextStore(appContext: Context) : AppContextBase(appContext, false)
