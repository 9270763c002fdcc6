/*
 * Builds an interstitial ad from a channel name, a priority flag and an open delay.
 */
package app.actions;

import pl.fenrira.core.utils.Delay;

public interface AdLoaderFactory {
    InterstitialAd createAd(String createChannel, boolean priority, Delay openDelay);
}
