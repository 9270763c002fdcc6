package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment
import settings.AccountDeleteState

// Leaves the fragment's screen through its navigation controller (the cancel buttons' way back).
fun Fragment.navigator(): AccountDeleteState = AccountDeleteState { findNavController().navigateUp() }
