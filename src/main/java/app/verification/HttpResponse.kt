package app.verification

/** The verification requests whose outcome is reported: fetching the SMS code, sending the SMS, reading the device id. */
enum class HttpResponse {
    GetSMS,
    SendSMS,
    DeviceId,
}
