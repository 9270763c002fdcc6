/*
 * Holds a single static check, isEnabled, which returns true unconditionally.
 */
package app.register;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
