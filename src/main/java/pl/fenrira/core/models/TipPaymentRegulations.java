/*
 * Extends PaymentRegulations with tip payment terms text, which Gson reads from tip_payment_terms
 * and which stays empty when absent.
 */
package pl.fenrira.core.models;

import com.google.gson.annotations.SerializedName;

public final class TipPaymentRegulations extends PaymentRegulations {
    @SerializedName("tip_payment_terms")
    private final String tipTerms;

    public TipPaymentRegulations() {
        tipTerms = "";
    }

    public final String getTipTerms() {
        return tipTerms;
    }
}
