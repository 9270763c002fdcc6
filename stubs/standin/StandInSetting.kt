/*
 * The setting that asks for a stand-in of the app's device and store services (StoreStandIn, the
 * signin package's, IntegrityStandIn): the system property [key] set to "true" ([start] sets it). Where
 * the app makes such a service, it takes the stand-in when [isSet]; unset, the real service stays.
 */
package standin

open class StandInSetting(val key: String) {

    /** Whether the setting asks for the stand-in. */
    fun isSet(): Boolean = System.getProperty(key) == "true"

    /** Sets the setting, so that the app takes the stand-in. */
    fun start() {
        System.setProperty(key, "true")
    }
}
