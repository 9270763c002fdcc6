/*
 * Callback that takes an int key code and returns a boolean.
 */
package pl.renlabex.app.ui;

public interface KeyHandler {
    boolean handleKeyCode(int i);
}
