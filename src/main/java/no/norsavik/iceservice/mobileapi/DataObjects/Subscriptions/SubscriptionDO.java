/*
 * Read-only subscription record filled by Gson: customer and subscription identifiers, dealer,
 * sales and billing codes, commitment period strings, SIM and device identifiers, a product code
 * and a nested user. Each field's SerializedName maps a capitalized JSON key to a camel-case
 * field, and there are no setters or constructor, so values come only from deserialization. Dates
 * and periods stay raw strings, and any absent key leaves its field null.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class SubscriptionDO {

    @SerializedName("CustomerId")
    private String customerId;

    @SerializedName("Msisdn")
    private String msisdn;

    @SerializedName("Name")
    private String name;

    @SerializedName("Id")
    private String id;

    @SerializedName("WholeSalePartner")
    private String wholeSalePartner;

    @SerializedName("DealerCode")
    private String dealerCode;

    @SerializedName("SalesPersonCode")
    private String salesPersonCode;

    @SerializedName("BillingType")
    private String billingType;

    /**
     * Commitment values are returned as the text received; no date or period parsing is done here.
     */
    public String getCommitmentPeriod() {
        return commitmentPeriod;
    }

    public String getCommitmentPeriodExpires() {
        return commitmentPeriodExpires;
    }

    public String getIcc() {
        return icc;
    }

    public String getPuk() {
        return puk;
    }

    public String getImei() {
        return imei;
    }

    public String getProductCode() {
        return productCode;
    }

    @SerializedName("CommitmentPeriod")
    private String commitmentPeriod;

    @SerializedName("CommitmentPeriodExpires")
    private String commitmentPeriodExpires;

    @SerializedName("Icc")
    private String icc;

    @SerializedName("Puk")
    private String puk;

    @SerializedName("Imei")
    private String imei;

    @SerializedName("ProductCode")
    private String productCode;

    /**
     * Parsed into SubscriptionUserDO, whose getters add fallbacks for the address and the
     * subscription id; null when the User key is absent.
     */
    @SerializedName("User")
    private SubscriptionUserDO user;

    public String getCustomerId() {
        return customerId;
    }
    public String getMsisdn() {
        return msisdn;
    }
    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }
    public String getWholeSalePartner() {
        return wholeSalePartner;
    }
    public String getDealerCode() {
        return dealerCode;
    }
    public String getSalesPersonCode() {
        return salesPersonCode;
    }
    public String getBillingType() {
        return billingType;
    }
    public SubscriptionUserDO getUser() {
        return user;
    }
}
