package command

import android.content.Context
import android.graphics.drawable.Drawable

/** No action: the button is hidden. */
object HiddenCommand : Command(0, null) {
    override fun drawableFor(context: Context): Drawable? = null
}
