package options

/** Something that can be switched on or off. */
interface Enableable {
    val isEnabled: Boolean
}
