package app.solnotix

import android.os.Bundle
import android.view.View
import android.widget.TextView
import pl.fenrira.core.R
import pl.fenrira.core.ui.dialogs.SolnoTixDialog

/**
 * The club offer dialog for a flag-coded type (e.g. 4101 viewers, 4102 blacklist, 512 withdrawn
 * decision); built through [Builder], shown by [SolnoTixDialog].
 */
class SolnoTixExchangeDialog : SolnoTixDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A title resource given with format arguments is formatted here.
        val titleArgs = args.getStringArray("titleArgs")
        if (titleArgs != null) {
            view.findViewById<TextView>(R.id.textTitle)?.text = getString(args.getInt("titleResId"), *titleArgs)
        }
    }

    object TypeFlags {
        val DEFAULT: TypeFlags get() = this

        /** True when every bit of [flags] is set in [type]. */
        fun hasFlag(type: Int, flags: Int): Boolean = type and flags == flags
    }

    class Builder(type: Int) {
        private val args = Bundle().apply { putInt("type", type) }
        private var cancelable = false

        fun setTitleRes(titleRes: Int, vararg formatArgs: Any): Builder = apply {
            args.putInt("titleResId", titleRes)
            if (formatArgs.isNotEmpty()) args.putStringArray("titleArgs", Array(formatArgs.size) { formatArgs[it].toString() })
        }

        fun setMessageRes(messageRes: Int): Builder = apply { args.putInt("messageResId", messageRes) }

        fun setMessage(message: CharSequence): Builder = apply { args.putCharSequence("message", message) }

        fun setAvatars(vararg avatars: String?): Builder = apply { args.putStringArray("avatars", arrayOf(*avatars)) }

        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun build(): SolnoTixExchangeDialog = SolnoTixExchangeDialog().also {
            it.arguments = args
            it.isCancelable = cancelable
        }
    }
}
