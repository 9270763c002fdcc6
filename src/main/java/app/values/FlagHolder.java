/*
 * Holds one boolean flag, given to the constructor and kept privately.
 */
package app.values;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
