/*
 * Declares the injection entry point that BaseHiltFragment casts its component to.
 */
package pl.fenrira.core.ui;

public interface ExchangeStarInjector {
    void inject(ExchangeStarFragment fragment);
}
