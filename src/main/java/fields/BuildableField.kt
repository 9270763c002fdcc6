package fields

/** A form field that knows whether the user changed it and builds the value to submit. */
interface BuildableField {
    fun isModified(): Boolean

    fun build(): Any?
}
