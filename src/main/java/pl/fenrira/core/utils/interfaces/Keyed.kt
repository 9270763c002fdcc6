package pl.fenrira.core.utils.interfaces

interface Keyed {
    val key: Any?

    companion object {
        /**
         * With keyName left out, null is used.
         */
        fun create(keyName: String? = null): Keyed = NamedKeyProvider(keyName)
    }
}
