package app.contract

/** The key a profile's uploads are filed under: its login, as MainActivity sets it for the own profile. */
object UploadKeys {
    fun encode(login: String): String = login
}

fun generateId(login: String): String = UploadKeys.encode(login)
