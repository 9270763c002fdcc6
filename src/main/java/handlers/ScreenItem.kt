package handlers

import android.view.View
import pl.fenrira.core.models.StaticProfilData

/** Gives a gift from the gift item of a profile screen. */
interface ScreenItem {
    fun onGiftClicked(view: View, profile: StaticProfilData?, gift: Any?)
}
