package pl.fenrira.core.utils

import android.content.Context
import androidx.startup.Initializer

/**
 * Run by androidx.startup; returning an empty dependency list lets it initialize with no other
 * initializer first.
 */
class EmojiInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initEmoji(context)
    }

    fun initEmoji(context: Context)  {
        com.vanniktech.emoji.a_2.e(o8.b_2())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
