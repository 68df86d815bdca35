/*
 * Holds a usage status snapshot that Gson decodes from JSON, mapping each @SerializedName key onto
 * a private field. Most getters hide absent values: a null string becomes "0", a null Number
 * becomes a boxed zero, and Language becomes an empty string, so a missing key looks the same as a
 * real zero. ProductDescription, CustomerClassification and StatusCode have no fallback and can
 * still return null. getPercentage also turns decimal commas into dots. Boolean fields default to
 * false when their key is absent.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Usage;

import com.google.gson.annotations.SerializedName;

/**
 * Relies on the implicit no-argument constructor for Gson; defaults are applied in the getters
 * rather than in field initialisers, so they hold however the instance was built.
 */
public class UsageStatusDO {

    @SerializedName("ProfileId")
    private String profileId;
    /**
     * Quantities and costs are mostly stored as strings, so they keep whatever number format the
     * server sent; getPercentage is the only getter that changes the format.
     */
    @SerializedName("DomesticDataTotal")
    private String  domesticDataTotal;
    @SerializedName("DomesticDataUsed")
    private String domesticDataUsed;
    /**
     * Gson chooses the concrete subclass for Number fields, while the getters fall back to Integer
     * or Float zeros, so compare these values through intValue or doubleValue, not equals, which
     * can be false across wrapper types even when both are zero.
     */
    @SerializedName("DataRolledOver")
    private Number dataRolledOver;
    @SerializedName("HasRollOver")
    private boolean hasRollOver;
    @SerializedName("HasEuPlus")
    private boolean hasEuPlus;
    @SerializedName("DomesticMinutesUsed")
    private String domesticMinutesUsed;
    @SerializedName("DomesticSmsUsed")
    private String domesticSmsUsed;
    @SerializedName("DomesticMmsUsed")
    private String domesticMmsUsed;
    @SerializedName("UnbilledUsage")
    private String unbilledUsage;
    @SerializedName("DomesticDataRemaining")
    private String domesticDataRemaining;
    @SerializedName("DomesticMinutesTotal")
    private String domesticMinutesTotal;
    @SerializedName("DomesticMinutesRemaining")
    private String domesticMinutesRemaining;
    @SerializedName("DomesticEventsTotal")
    private String domesticEventsTotal;
    @SerializedName("DomesticEventsUsed")
    private String domesticEventsUsed;
    @SerializedName("DomesticEventsRemaining")
    private String domesticEventsRemaining;
    @SerializedName("DomesticSmsTotal")
    private String domesticSmsTotal;
    @SerializedName("DomesticSmsRemaining")
    private String domesticSmsRemaining;
    @SerializedName("DomesticMmsTotal")
    private String domesticMmsTotal;
    @SerializedName("DomesticMmsRemaining")
    private String domesticMmsRemaining;
    @SerializedName("InitialSubscriptionData")
    private Number initialSubscriptionData;
    @SerializedName("TopUpData")
    private Number topUpData;
    @SerializedName("GiftsReceived")
    private Number giftsReceived;
    @SerializedName("RolloverRemaining")
    private Number rolloverRemaining;
    @SerializedName("DomesticContentServicesCost")
    private String domesticContentServicesCost;
    @SerializedName("DomesticContentServicesUsed")
    private String domesticContentServicesUsed;
    @SerializedName("AbroadDataUsed")
    private String abroadDataUsed;
    @SerializedName("AbroadMinutesUsed")
    private String abroadMinutesUsed;
    @SerializedName("AbroadDataLimit")
    private String abroadDataLimit;
    @SerializedName("AbroadDataCost")
    private String abroadDataCost;
    @SerializedName("AbroadMinutesCost")
    private String abroadMinutesCost;
    @SerializedName("AbroadMmsCost")
    private String abroadMmsCost;
    @SerializedName("AbroadContentServicesCost")
    private String abroadContentServicesCost;
    @SerializedName("AbroadContentServicesUsed")
    private String abroadContentServicesUsed;
    @SerializedName("AbroadMmsUsed")
    private String abroadMmsUsed;
    @SerializedName("AbroadSmsUsed")
    private String abroadSmsUsed;
    @SerializedName("AbroadSmsCost")
    private String abroadSmsCost;
    /**
     * Unlike every other key here, this one starts in lower case, and Gson matches keys
     * case-sensitively, so the JSON must spell it exactly messageUsageIsPooled.
     */
    @SerializedName("messageUsageIsPooled")
    private boolean messageUsageIsPooled;
    @SerializedName("IncludedQuota")
    private String includedQuota;
    @SerializedName("CustomerClassification")
    private String customerClassification;
    @SerializedName("ProductDescription")
    private String productDescription;
    @SerializedName("Language")
    private String language;
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("NumberOfTopups")
    private String numberOfTopups;
    @SerializedName("VolumeOfTopups")
    private String volumeOfTopups;
    @SerializedName("Percentage")
    private String percentage;
    @SerializedName("SubscriptionType")
    private String subscriptionType;

    /**
     * Falls back to the Integer 0 when InitialSubscriptionData is absent, so callers never receive
     * null; getTopUpData, getGiftsReceived and getRolloverRemaining follow the same pattern.
     */
    public Number getInitialSubscriptionData() {
        if (initialSubscriptionData != null) {
            return initialSubscriptionData;
        }
        return 0;
    }

    public Number getTopUpData() {
        if (topUpData != null) {
            return topUpData;
        }
        return 0;
    }

    public Number getGiftsReceived() {
        if (giftsReceived != null) {
            return giftsReceived;
        }
        return 0;
    }

    public Number getRolloverRemaining() {
        if (rolloverRemaining != null) {
            return rolloverRemaining;
        }
        return 0;
    }

    /**
     * Returns the string "0" when the key is absent; every other String getter here uses the same
     * fallback except getLanguage, getProductDescription, getCustomerClassification and
     * getStatusCode.
     */
    public String getSubscriptionType() {
        if (subscriptionType == null) {
            return "0";
        }
        return subscriptionType;
    }

    public String getAbroadDataUsed() {
        if (abroadDataUsed == null) {
            return "0";
        }
        return abroadDataUsed;
    }

    public String getAbroadMinutesUsed() {
        if (abroadMinutesUsed == null) {
            return "0";
        }
        return abroadMinutesUsed;
    }

    /**
     * Replaces every comma with a dot, not only the first, so a decimal-comma value becomes
     * parseable by Double.parseDouble: "42,5" is returned as "42.5". An absent value gives "0",
     * which is returned as is.
     */
    public String getPercentage() {
        if (percentage == null) {
            return "0";
        }
        return percentage.replace(",",".");
    }

    public String getAbroadSmsUsed() {
        if (abroadSmsUsed == null) {
            return "0";
        }
        return abroadSmsUsed;
    }

    public String getAbroadMmsUsed() {
        if (abroadMmsUsed == null) {
            return "0";
        }
        return abroadMmsUsed;
    }

    public String getDomesticDataTotal() {
        if (domesticDataTotal == null) {
            return "0";
        }
        return domesticDataTotal;
    }

    public String getDomesticDataUsed() {
        if (domesticDataUsed == null) {
            return "0";
        }
        return domesticDataUsed;
    }

    /**
     * Falls back to Float 0.0, whereas the other Number getters fall back to Integer 0, so the
     * boxed type of the default differs between them.
     */
    public Number getDataRolledOver() {
        if (dataRolledOver == null) {
            return 0.0f;
        }
        return dataRolledOver;
    }

    /**
     * No null check is needed: a primitive boolean is false when HasRollOver is absent.
     */
    public boolean hasRollOver() {
        return hasRollOver;
    }

    public boolean hasEuPlus() {
        return hasEuPlus;
    }

    public String getDomesticMinutesUsed() {
        if (domesticMinutesUsed == null) {
            return "0";
        }
        return domesticMinutesUsed;
    }

    public String getDomesticSmsUsed() {
        if (domesticSmsUsed == null) {
            return "0";
        }
        return domesticSmsUsed;
    }

    public String getDomesticMmsUsed() {
        if (domesticMmsUsed == null) {
            return "0";
        }
        return domesticMmsUsed;
    }

    public String getUnbilledUsage() {
        if (unbilledUsage == null) {
            return "0";
        }
        return unbilledUsage;
    }

    public String getDomesticDataRemaining() {
        if (domesticDataRemaining == null) {
            return "0";
        }
        return domesticDataRemaining;
    }

    public String getDomesticMinutesTotal() {
        if (domesticMinutesTotal == null) {
            return "0";
        }
        return domesticMinutesTotal;
    }

    public String getDomesticMinutesRemaining() {
        if (domesticMinutesRemaining == null) {
            return "0";
        }
        return domesticMinutesRemaining;
    }

    public String getDomesticEventsTotal() {
        if (domesticEventsTotal == null) {
            return "0";
        }
        return domesticEventsTotal;
    }

    public String getDomesticEventsUsed() {
        if (domesticEventsUsed == null) {
            return "0";
        }
        return domesticEventsUsed;
    }

    public String getDomesticEventsRemaining() {
        if (domesticEventsRemaining == null) {
            return "0";
        }
        return domesticEventsRemaining;
    }

    public String getDomesticSmsTotal() {
        if (domesticSmsTotal == null) {
            return "0";
        }
        return domesticSmsTotal;
    }

    public String getDomesticSmsRemaining() {
        if (domesticSmsRemaining == null) {
            return "0";
        }
        return domesticSmsRemaining;
    }

    public String getDomesticMmsTotal() {
        if (domesticMmsTotal == null) {
            return "0";
        }
        return domesticMmsTotal;
    }

    public String getDomesticMmsRemaining() {
        if (domesticMmsRemaining == null) {
            return "0";
        }
        return domesticMmsRemaining;
    }

    public String getDomesticContentServicesCost() {
        if (domesticContentServicesCost == null) {
            return "0";
        }
        return domesticContentServicesCost;
    }

    public String getDomesticContentServicesUsed() {
        if (domesticContentServicesUsed == null) {
            return "0";
        }
        return domesticContentServicesUsed;
    }

    public String getIncludedQuota() {
        if (includedQuota == null) {
            return "0";
        }
        return includedQuota;
    }

    /**
     * Returns null when ProductDescription is absent, unlike most getters here, so callers must
     * check for null before using it.
     */
    public String getProductDescription() {return productDescription;}

    /**
     * Also passes null through when CustomerClassification is absent.
     */
    public String getCustomerClassification() {return customerClassification;}

    /**
     * Falls back to an empty string here, not "0".
     */
    public String getLanguage() {
        if (language == null) {
            return "";
        }
        return language;
    }

    /**
     * StatusCode has no fallback and may be null.
     */
    public String getStatusCode() {return statusCode;}

    public String getNumberOfTopups() {
        if (numberOfTopups == null) {
            return "0";
        }
        return numberOfTopups;
    }

    public String getVolumeOfTopups() {
        if (volumeOfTopups == null) {
            return "0";
        }
        return volumeOfTopups;
    }

    /**
     * The identifier also falls back to "0", so a caller cannot tell an absent ProfileId from one
     * whose value really is "0".
     */
    public String getProfileId() {
        if (profileId == null) {
            return "0";
        }
        return profileId;
    }

    public String getAbroadDataLimit() {
        if (abroadDataLimit == null) {
            return "0";
        }
        return abroadDataLimit;
    }

    public String getAbroadDataCost() {
        if (abroadDataCost == null) {
            return "0";
        }
        return abroadDataCost;
    }

    public String getAbroadMinutesCost() {
        if (abroadMinutesCost == null) {
            return "0";
        }
        return abroadMinutesCost;
    }

    public String getAbroadMmsCost() {
        if (abroadMmsCost == null) {
            return "0";
        }
        return abroadMmsCost;
    }

    public String getAbroadContentServicesCost() {
        if (abroadContentServicesCost == null) {
            return "0";
        }
        return abroadContentServicesCost;
    }

    public String getAbroadContentServicesUsed() {
        if (abroadContentServicesUsed == null) {
            return "0";
        }
        return abroadContentServicesUsed;
    }

    /**
     * False when the messageUsageIsPooled key is absent or written with different case.
     */
    public boolean isMessageUsageIsPooled() {
        return messageUsageIsPooled;
    }

    public String getAbroadSmsCost() {
        if (abroadSmsCost == null) {
            return "0";
        }
        return abroadSmsCost;
    }
}
