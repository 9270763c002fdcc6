/*
 * Marker type: a banner ad is a Task2 that adds no members.
 */
package app.actions;

import pl.fenrira.core.utils.interfaces.Task2;

public interface BannerAd extends Task2 {
}
