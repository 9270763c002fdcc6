/*
 * Maps location source strings to providers, falling back to a default for unknown strings.
 */
package pl.fenrira.core.models

enum class LocationProvider(val source: String) {
    DEFAULT("manual"), GEOIP("geoip"), GPS("gps"), BROWSER("browser");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "GPS" returns def while "gps" returns GPS.
         */
        fun parse(source: String, def:LocationProvider = DEFAULT): LocationProvider {
            for(provider in values()) {
                if (provider.source == source) return provider
            }
            return def
        }
    }
}
