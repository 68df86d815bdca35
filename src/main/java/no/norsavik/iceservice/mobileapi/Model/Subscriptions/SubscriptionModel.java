/*
 * Holds one subscription's details: customer and subscription identifiers, sales and billing
 * attributes, the commitment period and its expiry, the msisdn, icc, puk and imei values, the
 * product code, and the linked user record. Values are set once in the constructor and only read
 * through getters, with no parsing or validation.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

import org.joda.time.DateTime;

public class SubscriptionModel {

    private String customerId;
    private String id;
    /**
     * Kept separate from id; both are Strings and the constructor takes them far apart, so take
     * care not to confuse the two.
     */
    private String subscriptionID;
    private String name;
    private String wholeSalePartner;
    private String dealerCode;
    private String salesPersonCode;
    private String billingType;
    private String commitmentPeriod;
    /**
     * Only the expiry is a DateTime; commitmentPeriod itself stays a String.
     */
    private DateTime commitmentPeriodExpires;
    private String msisdn;
    private String icc;
    private String puk;
    private String imei;
    private String productCode;
    /**
     * Nested user record of type SubscriptionUserModel, returned as the same reference given to
     * the constructor.
     */
    private SubscriptionUserModel user;

    /**
     * Takes subscriptionID as the last argument although its field is declared third. Every other
     * parameter follows the field order, and fourteen parameters are Strings, so a misplaced
     * argument still compiles.
     */
    public SubscriptionModel(String customerId, String id, String name, String wholeSalePartner, String dealerCode, String salesPersonCode, String billingType, String commitmentPeriod, DateTime commitmentPeriodExpires, String msisdn, String icc, String puk, String imei, String productCode, SubscriptionUserModel user, String subscriptionID) {
        this.customerId = customerId;
        this.id = id;
        this.name = name;
        this.wholeSalePartner = wholeSalePartner;
        this.dealerCode = dealerCode;
        this.salesPersonCode = salesPersonCode;
        this.billingType = billingType;
        this.commitmentPeriod = commitmentPeriod;
        this.commitmentPeriodExpires = commitmentPeriodExpires;
        this.msisdn = msisdn;
        this.icc = icc;
        this.puk = puk;
        this.imei = imei;
        this.productCode = productCode;
        this.user = user;
        this.subscriptionID = subscriptionID;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getId() {
        return id;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public String getName() {
        return name;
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

    public String getCommitmentPeriod() {
        return commitmentPeriod;
    }

    public DateTime getCommitmentPeriodExpires() {
        return commitmentPeriodExpires;
    }

    public String getMsisdn() {
        return msisdn;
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

    public SubscriptionUserModel getUser() {
        return user;
    }
}
