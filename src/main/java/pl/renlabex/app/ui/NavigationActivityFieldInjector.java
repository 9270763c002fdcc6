/*
 * Writes a LoginAwareExecutor into the authorizedInitializer field of NavigationActivity2.
 */
package pl.renlabex.app.ui;

import pl.fenrira.core.utils.LoginAwareExecutor;

public abstract class NavigationActivityFieldInjector {
    public static void setNavigationHandler(NavigationActivity2 navigationActivity2, LoginAwareExecutor loginAwareExecutor) {
        navigationActivity2.authorizedInitializer = loginAwareExecutor;
    }
}
