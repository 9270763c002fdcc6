package auth

/** A refused login: the same class as [autherror.AuthException], whose reasons the login screen explains. */
typealias LoginFailure = autherror.AuthException
