/*
 * Link span that opens its URL in whatever app handles ACTION_VIEW, optionally with extras, and
 * draws without an underline.
 */
package pl.fenrira.core.utils.interfaces

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class OpenLinkSpan(private val url: String, private val extras: Bundle? = null) : URLSpan(url) {
    override fun onClick(view: View) {

        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                // Needed because the view's context may not be an activity, and starting an
                // activity from other contexts requires a new task.
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                this@OpenLinkSpan.extras?.let { putExtras(it) }
            })

        } catch (e: ActivityNotFoundException) {
            // With no app for the URL, the click is only logged and nothing opens.
            e.printStackTrace()
        }

    }

    override fun updateDrawState(ds: TextPaint) {

        super.updateDrawState(ds)
        // Set after super, which applies link colour and underline, so the colour stays.
        ds.isUnderlineText = false
    }
}
