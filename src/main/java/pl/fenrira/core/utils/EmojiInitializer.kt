/*
 * Installs the Google emoji set into EmojiManager when androidx.startup runs this initializer,
 * which depends on no other initializer.
 */
package pl.fenrira.core.utils

import android.content.Context
import androidx.startup.Initializer
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider

class EmojiInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initEmoji(context)
    }

    fun initEmoji(context: Context)  {
        EmojiManager.install(GoogleEmojiProvider())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
