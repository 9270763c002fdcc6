/*
 * Adds helpers to ActivityLauncher that run on its created activities.
 */
package pl.fenrira.core.utils.interfaces

import android.app.Activity

fun ActivityLauncher.findActivity(predicate: (Activity) -> Boolean)
        : Activity? {

    var matchedActivity: Activity? = null
    // Returning the predicate's result stops the search at the first match, so the result is that
    // activity or null.
    invokeForCreated { activity ->
        predicate(activity).also { matches ->
            if (matches) matchedActivity = activity
        }
    }

    return matchedActivity
}

fun ActivityLauncher.invokeFor(block: (Activity) -> Boolean): Boolean {
    return invokeForCreated(block)
}
