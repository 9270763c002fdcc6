/*
 * Callback handed a LoginFlow together with its current LoginState.
 */
package pl.fenrira.core.utils.interfaces;

public interface ResultCallback {
    void handle(LoginFlow flow, LoginFlow.LoginState state);
}
