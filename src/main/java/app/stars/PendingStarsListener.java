/*
 * Callback that receives the pending-stars list fragment after it has loaded.
 */
package app.stars;

import pl.fenrira.core.feature.star.presentation.PendingStarsListFragment;

public interface PendingStarsListener {

    void onPendingStarsLoaded(PendingStarsListFragment fragment);
}
