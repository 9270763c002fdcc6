package pl.fenrira.core.ui.interfaces

import pl.fenrira.core.models.SaveState

abstract class DecisionTextFactory private constructor() {
    companion object {
        @JvmStatic
        fun createFormatted(resId: Int, vararg args: Any): TextProvider {
            // args is passed on as one array, not spread.
            return StringResource(resId, args as Array<Any>)
        }

        @JvmStatic
        fun createText(message: CharSequence): TextProvider {
            return TextMessage(message)
        }

        @JvmStatic
        fun createDrawableText(
            message: CharSequence,
            vararg drawableResources: Int,
        ): TextProvider {
            // Drawable ids keep the order they were given in.
            return DrawableSuffixText(message, drawableResources.toList())
        }

        @JvmStatic
        fun createError(throwable: Throwable): TextProvider {
            return ErrorState(throwable)
        }

        @JvmStatic
        fun createSaved(state: SaveState): TextProvider {
            return SaveStateMessage(state)
        }
    }
}
