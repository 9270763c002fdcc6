/*
 * Holds an account's login, creation time, email state and linked sign-in ids.
 */
package app.account

data class AccountInfo(
    val login: String,
    val datetimeCreated: Long,
    val email: String?,
    val pendingEmail: String?,
    val pendingType: String?,
    val googleId: String?,
    val googleMail: String?,
    val facebookId: String?,
    val appleId: String?,
    val huaweiId: String?
) {
    fun isPendingNotRegister(): Boolean {
        val type = pendingType
        // True when the pending type is null or anything other than register.
        return type == null || type != "register"
    }
}
