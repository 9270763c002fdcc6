package device

/** Kind of device identifier, sent as type_verify. */
enum class DeviceIdType(val value: String) {
    IMEI("imei"),
    PHONE_NUMBER("phone"),
    ANDROID("android"),
}
