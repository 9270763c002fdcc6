/*
 * Reports availability unconditionally, since isAvailable returns true on every call.
 */
package app.injection;

public abstract class AvailabilityCheck {

    public static boolean isAvailable() {
        return true;
    }
}
