/*
 * Depth-first search of a view hierarchy for the first descendant that is an instance of a given
 * class; the KClass overload delegates to the Java-class version.
 */
package pl.fenrira.core.utils

import kotlin.reflect.KClass

object ViewFinder {

    fun findViewByClass(
        root: android.view.ViewGroup,
        clazz: Class<*>
    ): android.view.View? {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            // A matching ViewGroup is returned before its own children are searched.
            if (clazz.isInstance(child)) {
                return clazz.cast(child) as android.view.View?
            } else if (child is android.view.ViewGroup) {
                val found = findViewByClass(child, clazz)
                if (found != null) return found
            }
        }
        return null
    }

    fun findViewByKClass(
        root: android.view.ViewGroup,
        clazz: KClass<*>
    ): android.view.View? {
        return findViewByClass(root, clazz.java)
    }
}
