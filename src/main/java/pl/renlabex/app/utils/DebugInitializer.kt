/*
 * Registers as an App Startup initializer with no dependencies; its create step calls an
 * initialize method that does nothing.
 */
package pl.renlabex.app.utils

import android.content.Context
import androidx.startup.Initializer

class DebugInitializer : Initializer<Unit>
{
    fun initialize(context: Context)
    {
        // Nothing to set up in this build.
    }

    override fun create(context: Context)
    {
        initialize(context)
    }

    override fun dependencies() = listOf<Class<Initializer<*>>>()
}
