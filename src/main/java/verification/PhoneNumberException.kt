package verification

import errors.NetworkError

/** The phone number does not fit the chosen area (its length differs from the area's). */
class PhoneNumberException(message: String?) : NetworkError(message)
