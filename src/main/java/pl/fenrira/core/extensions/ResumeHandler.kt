package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment

/**
 * Resume hook of the register steps. Like the register host's own handleResume, it has nothing to
 * do in this version: each step reports its screen itself on resume.
 */
fun handleResume(fragment: Fragment) {
}
