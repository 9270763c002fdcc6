/*
 * Declares a single inject method that receives a HiltComponentBuilder instance.
 */
package app.solnotix;

public interface EventFragmentInjector {
    void inject(HiltComponentBuilder fragment);
}
