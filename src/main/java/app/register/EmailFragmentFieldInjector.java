/*
 * Static setters for the two injected fields of SelectEmailFragment; each assigns its argument
 * directly, with no checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectEmailFragment;

import app.verify.FragmentCallbacks;
import app.verify.FragmentDependency;

public abstract class EmailFragmentFieldInjector {
    /**
     * The callbacks argument is stored in the field named emailProviderFactory.
     */
    public static void injectEmailCallbacks(SelectEmailFragment instance, FragmentCallbacks callbacks) {
        instance.emailProviderFactory = callbacks;
    }

    public static void injectEmailDependency(SelectEmailFragment instance, FragmentDependency fragmentRegisterTracker) {
        instance.registerTracker = fragmentRegisterTracker;
    }
}
