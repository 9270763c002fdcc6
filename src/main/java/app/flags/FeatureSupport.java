/*
 * Reports the feature as enabled; isEnabled always returns true.
 */
package app.flags;

public abstract class FeatureSupport {

    public static boolean isEnabled() {
        return true;
    }

}
