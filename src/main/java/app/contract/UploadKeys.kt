package app.contract

/** The key a user's photo uploads are filed and looked up under. */
object UploadKeys {
    @JvmStatic
    fun encode(login: String?): String = "upload:$login"
}
