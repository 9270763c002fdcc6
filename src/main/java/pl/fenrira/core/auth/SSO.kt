/*
 * Models the single-sign-on providers as a Parcelable sealed hierarchy, where each subclass
 * carries an id, a label and an AuthMethod. The id doubles as the KeyedItem key and the label is
 * the string form. Facebook, Google and Huawei pick a sign-in or join title resource from their
 * method, while the other providers keep titleRes at 0. WP, Microsoft and Instagram all report id
 * 0 and therefore share a key.
 */
package pl.fenrira.core.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.utils.interfaces.KeyedItem
import app.resources.LayoutIds
import app.resources.StringRes

sealed class SSO : Parcelable, KeyedItem {
    abstract val id: Int
    abstract val label: String

    /**
     * A value of 0 means the provider supplies no title resource.
     */
    open val titleRes: Int = 0

    private val defaultMethod: AuthMethod = AuthMethod.SignIn

    @Parcelize
    class WP(private val method: AuthMethod) : SSO() {
        override val id = 0
        override val label = "1Login"
    }

    @Parcelize
    class Facebook(val method: AuthMethod) : SSO() {
        override val id = 2
        override val label = "Facebook"
        private val layoutRes = LayoutIds.sso_facebook
        /**
         * The identity check works because enum constants are singletons, so any method other than
         * SignIn, which here is Join, selects the join text.
         */
        override val titleRes: Int
            get() = if (method === AuthMethod.SignIn) StringRes.sign_in_with_fb else StringRes.join_with_fb
    }

    @Parcelize
    class Google(val method: AuthMethod) : SSO() {
        override val id = 3
        override val label = "Google"
        private val layoutRes = LayoutIds.sso_google
        override val titleRes: Int
            get() = if (method === AuthMethod.SignIn) StringRes.sign_in_with_google else StringRes.join_with_google
    }

    @Parcelize
    class Huawei(val method: AuthMethod) : SSO() {
        override val id: Int = 4
        override val label = "Huawei"
        private val layoutRes = LayoutIds.sso_huawei
        override val titleRes: Int
            get() = if (method === AuthMethod.SignIn) StringRes.sign_in_with_huawei_id else StringRes.join_with_huawei_id

    }

    @Parcelize
    class Microsoft(private val method: AuthMethod) : SSO() {
        override val id = 0
        override val label = "Microsoft"
    }

    @Parcelize
    class Instagram(private val method: AuthMethod) : SSO() {
        override val id = 0
        override val label = "Instagram"
    }

    /**
     * Delegating to id means two providers with equal ids compare as the same keyed item.
     */
    override val key get() = id
    override fun toString(): String = label

    enum class AuthMethod(private val value: Int) {
        SignIn(0),
        Join(1)
    }
}
