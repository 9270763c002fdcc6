// Stand-in for the Fabric SDK (not served by any registry): nothing here starts Fabric, so it is
// never initialized.
package io.fabric.sdk.android;

public class Fabric {

    public static boolean isInitialized() {
        return false;
    }
}
