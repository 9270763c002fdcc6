/*
 * Holds a password value with its strength score and the highest possible score.
 */
package app.validation

data class Password(val value: String, val strength: Int, val maxStrength: Int)
