package pl.fenrira.core.extensions

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** 1 for true, 0 for false. */
fun Boolean.toInt(): Int = if (this) 1 else 0

/** The activity the view's context belongs to, or null. */
fun View.getActivity(): Activity? = activity

val Fragment.navController: NavController
    get() = NavHostFragment.findNavController(this)

fun Fragment.navController(fragment: Fragment = this): NavController = NavHostFragment.findNavController(fragment)

/** Sets the field [fieldName] declared by [owner] on [target] by reflection, whatever its visibility. */
fun bindValues(target: Any, fieldName: String, owner: kotlin.reflect.KClass<*>, value: Any?) {
    owner.java.getDeclaredField(fieldName).apply { isAccessible = true }.set(target, value)
}
