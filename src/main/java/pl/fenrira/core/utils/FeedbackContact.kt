package pl.fenrira.core.utils

import android.util.Pair

/** The support desk account a feedback conversation opens with (id, login). */
object FeedbackContact {
    val contact: Pair<Int, String> = Pair(11877168, "SupportDesk")
}
