package app.email

/** Where an e-mail address came from: typed by the user, a device account, single sign-on, or not known. */
enum class EmailType { Unknown, User, Device, Sso }
