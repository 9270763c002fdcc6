/*
 * Builds a vertical column of buttons, one for each method in the configuration. Each button is
 * inflated from the method's layout and labelled with its join or sign-in text, according to the
 * labelsType attribute. Each button stores its method in its tag and sends clicks to onClick,
 * which turns the method's position in the configured list into an ExternalLoginEvent for
 * onMethodClickListener. The labels type must be read before the buttons are built, because each
 * label is set only once, when the button is created.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import pl.fenrira.core.R.styleable as ReactionStyleIds
import pl.fenrira.core.extensions.inflateView

class ExternalLoginMethodsView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attr, defStyle), View.OnClickListener {

    /**
     * Fixed at construction; clicks are looked up by position in this same list, so its order
     * decides which event each button sends.
     */
    internal val configuration: MethodsConfiguration = ExternalLoginMethodsProvider()
    private var labelsType: LabelsType = LabelsType.JoinLabels

    var onMethodClickListener: OnMethodClickListener? = null

    init {
        this.orientation = VERTICAL
        if (attr != null)
            // Runs before the buttons are created, because their labels are chosen once from
            // labelsType.
            readLabelsType(attr)
        configuration.loginMethods
                .map {
                    (inflateView(it.nameRes) as Button).apply {
                        // onClick reads the method back from this tag.
                        tag = it
                        this.setText(it.getLabelRes(labelsType))
                    }
                }
                .forEach { 
                    it.setOnClickListener(this)
                    addView(it)
                }
    }

    private fun readLabelsType(attr: AttributeSet) {
        var content: TypedArray? = null
        // Any failure while reading is swallowed and leaves the default JoinLabels.
        try {
            content = context.theme.obtainStyledAttributes(attr, ReactionStyleIds.ExternalLoginMethodsView, 0, 0)
            if (content.hasValue(ReactionStyleIds.ExternalLoginMethodsView_labelsType)) {
                // For example, 1 selects SignInLabels, while 0 or an unknown value such as 7
                // selects JoinLabels.
                labelsType = when (content.getInt(ReactionStyleIds.ExternalLoginMethodsView_labelsType, 0)) {
                    0 -> LabelsType.JoinLabels
                    1 -> LabelsType.SignInLabels
                    else -> LabelsType.JoinLabels
                }
            }
        } catch (ignore: Exception) {
        } finally {
            content?.recycle()
        }
    }

    override fun onClick(view: View?) {
        // Only views that carry a LoginMethod tag, which are the buttons built in init, are
        // handled.
        if (view != null && view.tag is LoginMethod) {
            // The event names the button's place in the configured order.
            ExternalLoginEvent.at(configuration.loginMethods.indexOf(view.tag as LoginMethod))?.let { onMethodClickListener?.onExternalLoginMethod(it) }
        }
    }

    sealed class LabelsType {
        object JoinLabels : LabelsType() {
            override fun toString(): String = "Join"
        }

        object SignInLabels : LabelsType() {
            override fun toString(): String = "SignIn"
        }
    }

    /**
     * Each method supplies its button layout and one label for each LabelsType, and getLabelRes
     * picks between the labels.
     */
    sealed class LoginMethod {

        @get:LayoutRes
        abstract val nameRes: Int
        @get:StringRes
        abstract val joinLabelRes: Int
        @get:StringRes
        abstract val signInLabelRes: Int

        @StringRes
        fun getLabelRes(labelType: LabelsType) = when (labelType) {
            LabelsType.JoinLabels -> this.joinLabelRes
            LabelsType.SignInLabels -> this.signInLabelRes
        }

        object GoogleLogin : LoginMethod() {
            private val NAME_RES = app.resources.LayoutIds.external_login_google
            private val JOIN_LABEL_RES = app.resources.StringRes.join_with_google
            private val SIGN_IN_LABEL_RES = app.resources.StringRes.sign_in_with_google

            override val nameRes: Int
                get() = NAME_RES
            override val joinLabelRes: Int
                get() = JOIN_LABEL_RES
            override val signInLabelRes: Int
                get() = SIGN_IN_LABEL_RES

            override fun toString(): String = "Google"
        }

        object FacebookLogin : LoginMethod() {
            private val NAME_RES = app.resources.LayoutIds.external_login_facebook
            private val JOIN_LABEL_RES = app.resources.StringRes.join_with_fb
            private val SIGN_IN_LABEL_RES = app.resources.StringRes.sign_in_with_fb

            override val nameRes: Int
                get() = NAME_RES
            override val joinLabelRes: Int
                get() = JOIN_LABEL_RES
            override val signInLabelRes: Int
                get() = SIGN_IN_LABEL_RES

            override fun toString(): String = "Facebook"
        }
    }

    interface MethodsConfiguration {
        val loginMethods: List<LoginMethod>
    }

    interface OnMethodClickListener {
        fun onExternalLoginMethod(id: ExternalLoginEvent)
    }

    /** A click on the first, second or third configured method. */
    sealed class ExternalLoginEvent {
        object First : ExternalLoginEvent()
        object Second : ExternalLoginEvent()
        object Third : ExternalLoginEvent()

        companion object {
            /**
             * Positions 0, 1 and 2 map to First, Second and Third. A position of -1, for a method
             * not in the list, or any position past 2 gives null, so the listener is not called.
             */
            fun at(position: Int): ExternalLoginEvent? = listOf(First, Second, Third).getOrNull(position)
        }
    }
}
