package command

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * An action shown as a button: the icon it draws, the payload its click hands on, and how it runs.
 */
interface Command {
    fun drawableFor(context: Context): Drawable?

    fun getPayload(): Any

    fun execute(action: Command.() -> Unit) = action()
}

/** The command of a button that is not shown; it never runs. */
object HiddenCommand : Command {
    override fun drawableFor(context: Context): Drawable? = null

    override fun getPayload(): Any = this

    override fun execute(action: Command.() -> Unit) {}
}

/** The command of a shown button: draws [icon] and hands [payload] to the button's handler. */
class IconCommand(private val icon: Int, private val payload: Any) : Command {
    override fun drawableFor(context: Context): Drawable? = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, icon)

    override fun getPayload(): Any = payload
}
