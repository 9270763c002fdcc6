package wk

/** A request for the value cached under [key]. */
interface RequestKey {
    val key: Any
}
