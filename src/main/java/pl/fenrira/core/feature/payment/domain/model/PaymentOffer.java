package pl.fenrira.core.feature.payment.domain.model;

/**
 * Read-only view of a purchasable offer as shown to the user.
 */
public interface PaymentOffer {
    String getShort_name();
    String getFull_name();
    int getExtra_days();

    float getOffer_price();
    String getType();

    OfferColors getColors();

    /**
     * Text and background values used to style the offer.
     */
    interface OfferColors {
        int getText();

        int getBackground();
    }
}
