/*
 * Observable URL field that builds to its current text and reports whether that text differs from
 * the one it was created with.
 */
package ui.state

import androidx.databinding.BaseObservable
import app.resources.BR
import fields.BuildableField

class UrlFieldState(url: String) : BaseObservable(), BuildableField {

    var url: String = url
        set(value) {
            // hasUrl is notified together with url because it is derived from the text, and clear
            // also goes through this setter.
            if (value != field) {
                field = value
                notifyPropertyChanged(BR.url)
                notifyPropertyChanged(BR.hasUrl)
            }
        }

    private val initialUrl = url

    fun clear() {
        url = ""
    }

    override fun isModified(): Boolean = initialUrl != url

    override fun build(): String = url

    fun hasUrl(): Boolean = url.isNotEmpty()
}
