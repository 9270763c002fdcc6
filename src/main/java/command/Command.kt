package command

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** An action button of the profile: its icon and the payload handed to the handler when tapped. */
open class Command(private val iconRes: Int, private val payload: Any?) {

    open fun drawableFor(context: Context): Drawable? = ContextCompat.getDrawable(context, iconRes)

    open fun getPayload(): Any? = payload

    fun execute(action: Command.() -> Unit) = action()
}
