/*
 * Builds TextProvider values through static functions, each wrapping its input in one concrete
 * provider: a string resource with format arguments, plain text, text with drawable resource ids,
 * a throwable, or a SaveState. The class is abstract with a private constructor, so it cannot be
 * instantiated and only the companion is used; @JvmStatic lets Java call these functions as static
 * methods. The alias functions below delegate to the five create builders or construct
 * StringResource directly, so a change to how one kind of text is wrapped belongs in those
 * builders.
 */
package pl.fenrira.core.ui.interfaces

import pl.fenrira.core.models.SaveState

abstract class DecisionTextFactory private constructor() {
    companion object {
        @JvmStatic
        fun createFormatted(resId: Int, vararg args: Any): TextProvider {
            // The vararg array goes to StringResource as is; the cast only turns Array<out Any>
            // into Array<Any>.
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
            // Ids keep the order they were given in; passing none yields an empty list.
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

        /** Other names the callers use for the same builders: string resources, texts, errors, save states. */
        @JvmStatic fun create(resId: Int, vararg args: Any): TextProvider = StringResource(resId, arrayOf(*args))
        @JvmStatic fun create(message: CharSequence): TextProvider = createText(message)
        @JvmStatic fun create(throwable: Throwable): TextProvider = createError(throwable)
        /**
         * Re-spreads its arguments into create, which packs them into a new array for
         * StringResource.
         */
        @JvmStatic fun text(resId: Int, vararg args: Any): TextProvider = create(resId, *args)
        @JvmStatic fun text(message: CharSequence): TextProvider = createText(message)
        @JvmStatic fun text(throwable: Throwable): TextProvider = createError(throwable)
        @JvmStatic fun resource(resId: Int, vararg args: Any): TextProvider = create(resId, *args)
        @JvmStatic fun fromRes(resId: Int, vararg args: Any): TextProvider = create(resId, *args)
        @JvmStatic fun fromResource(resId: Int, vararg args: Any): TextProvider = create(resId, *args)
        @JvmStatic fun fromStringRes(resId: Int, vararg args: Any): TextProvider = create(resId, *args)
        @JvmStatic fun ofResource(resId: Int, vararg args: Any): TextProvider = create(resId, *args)
        @JvmStatic fun of(message: CharSequence): TextProvider = createText(message)
        @JvmStatic fun ofText(value: CharSequence): TextProvider = createText(value)
        @JvmStatic fun fromText(message: CharSequence): TextProvider = createText(message)
        @JvmStatic fun forView(message: CharSequence): TextProvider = createText(message)
        @JvmStatic fun fromError(throwable: Throwable): TextProvider = createError(throwable)
        @JvmStatic fun fromThrowable(throwable: Throwable): TextProvider = createError(throwable)
        @JvmStatic fun toTextProvider(throwable: Throwable): TextProvider = createError(throwable)
        /**
         * Takes any SaveState and wraps it exactly as createSaved does.
         */
        @JvmStatic fun fromFailure(state: SaveState): TextProvider = createSaved(state)
    }
}
