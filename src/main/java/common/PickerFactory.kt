package common

/**
 * An error the cams server answered with: its numeric code and the server's message.
 */
class PickerFactory(val code: Int, message: String?) : Exception(message)
