package email

/** Where an e-mail address came from; value is the form sent as email_source. */
enum class EmailType(val value: String) {
    Unknown("unknown"),
    User("user"),
    Device("device"),
    Sso("sso"),
}
