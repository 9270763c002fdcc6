package account

/** Gives the app version text shown in the settings. */
fun interface WebContentProvider {
    operator fun invoke(): String
}
