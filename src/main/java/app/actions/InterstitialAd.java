/*
 * Marker type: an interstitial ad is a Task2 that adds no members.
 */
package app.actions;

import pl.fenrira.core.utils.interfaces.Task2;

public interface InterstitialAd extends Task2 {
}
