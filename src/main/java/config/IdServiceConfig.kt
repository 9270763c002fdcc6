package config

/**
 * The set-up an ID service (Google, Huawei) is made with. This version has one: the app's own
 * client ids from its resources, which the services read themselves.
 */
enum class IdServiceConfig {
    DEFAULT
}
