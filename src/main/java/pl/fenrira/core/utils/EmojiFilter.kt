/*
 * Validator that fails with IllegalArgumentException when EmojiUtils finds any emoji in the
 * string, and otherwise returns the string unchanged as a success.
 */
package pl.fenrira.core.utils

import com.vanniktech.emoji.EmojiUtils
import pl.fenrira.core.utils.interfaces.Validator

object EmojiFilter : Validator<String> {

    override fun validate(value: String): Result<String> {
        val detectedEmojis = EmojiUtils.emojis(value)
        if (detectedEmojis.size > 0) {
            return Result.failure(IllegalArgumentException("Emojis are not allowed"))
        }
        return Result.success(value)
    }

}
