package auth

/** A registration verified through another service: which one (its API name) and the token it gave. */
class SocialVerification(val provider: Provider, val token: String) {
    class Provider(val value: String)
}
