/*
 * Stores a DisappearingMessageExchangerFactory in the given ExchangeStarFragment's selector field.
 */
package pl.fenrira.core.ui;

public abstract class ExchangeStarFragmentInjector {
    public static void setFactory(ExchangeStarFragment instance, DisappearingMessageExchanger.DisappearingMessageExchangerFactory factory) {
        instance.selector = factory;
    }
}
