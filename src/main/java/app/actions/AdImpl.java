/*
 * Immutable Ad whose id is fixed at construction and returned by getId.
 */
package app.actions;

import pl.fenrira.core.models.Ad;

final class AdImpl implements Ad {
    private final int adId;

    public AdImpl(int adId) {
        this.adId = adId;
    }

    @Override
    public int getId() {
        return adId;
    }
}
