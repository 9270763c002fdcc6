package app.verification

/** The verification steps whose start, failure and finish are reported. */
enum class VerificationType { GetSMS, SendSMS, DeviceId }

typealias HttpResponse = VerificationType
