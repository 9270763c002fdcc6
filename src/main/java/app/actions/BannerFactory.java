/*
 * Creates banner ads of a given size for a channel and exposes a loader Flow.
 */
package app.actions;

import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.utils.Delay;

public interface BannerFactory {
    BannerAd create(int widthDp, int heightDp, String channelName, Delay delay);

    Flow getLoader();
}
