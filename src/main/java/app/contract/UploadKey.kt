/*
 * Gives a name its own type, kept as the bare string where possible.
 */
package app.contract

@JvmInline
value class UploadKey(val name: String)
