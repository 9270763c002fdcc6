/*
 * Holds payment-gateway terms text and related links, filled from JSON keys by Gson through the
 * SerializedName annotations and read only through getters.
 */
package pl.fenrira.core.models;

import com.google.gson.annotations.SerializedName;

public class PaymentRegulations {

    @SerializedName("payment_data_processing")
    private final String dataProcessing;

    @SerializedName("gateway_privacy_policy")
    private String gatewayPrivacyPolicyUrl;

    @SerializedName("payment_gateway_terms")
    private final String gatewayTerms;

    @SerializedName("gateway_regulation")
    private String gatewayTermsUrl;

    /**
     * Gives the two final text fields a non-null starting value before Gson fills the object; the
     * two URL fields have no default and stay null unless the JSON supplies them.
     */
    public PaymentRegulations() {
        dataProcessing = "";
        gatewayTerms = "";
    }

    public String getDataProcessing() {
        return dataProcessing;
    }

    public String getGatewayPrivacyPolicyUrl() {
        return gatewayPrivacyPolicyUrl;
    }

    public String getGatewayTerms() {
        return gatewayTerms;
    }

    public String getGatewayTermsUrl() {
        return gatewayTermsUrl;
    }
}
