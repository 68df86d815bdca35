/*
 * Carries a detailed usage breakdown that Gson decodes from JSON, matching each @SerializedName
 * key to a private field by reflection, since the class has no setters and no constructor logic.
 * Usage is split into domestic and abroad groups. Each group pairs an array of individual records
 * with totals the server supplies as strings, so callers parse counts, costs, durations and
 * megabytes themselves. Getters return the stored values directly, so a key missing from the JSON
 * gives null for objects and arrays and false for booleans.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Usage;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson uses to create an instance before it
 * writes the mapped fields.
 */
public class DetailedUsageDO {

    @SerializedName("UserName")
    private String userName;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("HasEuPlus")
    private boolean hasEuPlus;
    @SerializedName("HideDestination")
    private boolean hideDestination;

    /**
     * Because the field is declared as Object[], Gson decodes each element by its JSON shape:
     * objects become maps, numbers become Double and strings stay String, so callers must cast or
     * convert entries.
     */
    @SerializedName("DomesticMinutes")
    private Object[] domesticMinutes;
    /**
     * Totals arrive as strings, not numbers, so the value is kept exactly as sent and must be
     * parsed by the caller before any arithmetic.
     */
    @SerializedName("DomesticMinutesTotalDuration")
    private String domesticMinutesTotalDuration;
    @SerializedName("DomesticMinutesTotalCost")
    private String domesticMinutesTotalCost;
    @SerializedName("DomesticMinutesTotalCount")
    private String domesticMinutesTotalCount;

    @SerializedName("DomesticData")
    private Object[] domesticData;
    @SerializedName("DomesticDataTotalMB")
    private String domesticDataTotalMB;
    @SerializedName("DomesticDataTotalCost")
    private String domesticDataTotalCost;
    @SerializedName("DomesticDataTotalCount")
    private String domesticDataTotalCount;

    @SerializedName("DomesticSms")
    private Object[] domesticSms;
    @SerializedName("DomesticSmsTotalCount")
    private String domesticSmsTotalCount;
    @SerializedName("DomesticSmsTotalCost")
    private String domesticSmsTotalCost;

    /**
     * This figure comes from the server as its own value; nothing here adds domesticSmsTotalCount
     * and domesticEventsTotalCount together, so it need not equal their sum.
     */
    @SerializedName("DomesticEventsAndSmsCombinedTotalCount")
    private String domesticEventsAndSmsCombinedTotalCount;

    @SerializedName("DomesticMms")
    private Object[] domesticMms;
    @SerializedName("DomesticMmsTotalCount")
    private String domesticMmsTotalCount;
    @SerializedName("DomesticMmsTotalCost")
    private String domesticMmsTotalCost;

    @SerializedName("DomesticEvents")
    private Object[] domesticEvents;
    @SerializedName("DomesticEventsTotalCount")
    private String domesticEventsTotalCount;
    @SerializedName("DomesticEventsTotalCost")
    private String domesticEventsTotalCost;

    @SerializedName("DomesticContentServices")
    private Object[] domesticContentServices;
    @SerializedName("DomesticContentServicesTotalCount")
    private String domesticContentServicesTotalCount;
    @SerializedName("DomesticContentServicesTotalCost")
    private String domesticContentServicesTotalCost;

    /**
     * The abroad group is declared in a different order from the domestic one, which has no effect
     * because Gson matches fields by key name, not by position.
     */
    @SerializedName("AbroadContentServicesTotalCost")
    private String abroadContentServicesTotalCost;
    @SerializedName("AbroadContentServicesTotalCount")
    private String abroadContentServicesTotalCount;
    @SerializedName("AbroadContentServices")
    private Object[] abroadContentServices;
    @SerializedName("AbroadMmsTotalCost")
    private String abroadMmsTotalCost;
    @SerializedName("AbroadMmsTotalCount")
    private String abroadMmsTotalCount;
    @SerializedName("AbroadMms")
    private Object[] abroadMms;
    @SerializedName("AbroadSmsTotalCost")
    private String abroadSmsTotalCost;
    @SerializedName("AbroadSmsTotalCount")
    private String abroadSmsTotalCount;
    @SerializedName("AbroadSms")
    private Object[] abroadSms;
    @SerializedName("AbroadDataTotalCost")
    private String abroadDataTotalCost;
    @SerializedName("AbroadDataTotalCount")
    private String abroadDataTotalCount;
    @SerializedName("AbroadDataTotalMB")
    private String abroadDataTotalMB;
    @SerializedName("AbroadData")
    private Object[] abroadData;
    @SerializedName("AbroadMinutesTotalDuration")
    private String abroadMinutesTotalDuration;
    @SerializedName("AbroadMinutesTotalCost")
    private String abroadMinutesTotalCost;
    @SerializedName("AbroadMinutesTotalCount")
    private String abroadMinutesTotalCount;
    @SerializedName("AbroadMinutes")
    private Object[] abroadMinutes;
    /**
     * The field name starts with a capital letter, unlike its neighbours; Gson uses only the
     * annotation's key, and getInvoices is its accessor.
     */
    @SerializedName("Invoices")
    private Object[] Invoices;
    @SerializedName("SubscriptionType")
    private String subscriptionType;
    /**
     * Typed as Number, so Gson chooses the concrete subclass; read it through intValue,
     * doubleValue or similar rather than casting to a specific wrapper type.
     */
    @SerializedName("MonthlyFee")
    private Number monthlyFee;
    @SerializedName("UnbilledUsage")
    private String unbilledUsage;


    /**
     * Returns false when the HasEuPlus key is absent, because that is the default for an unset
     * primitive boolean.
     */
    public boolean hasEuPlus() {
        return hasEuPlus;
    }

    /**
     * Returns the very array this object holds, so changing its elements changes this object; the
     * result is null if DomesticMinutes was absent, and the same holds for every Object[] getter
     * here.
     */
    public Object[] getDomesticMinutes() {
        return domesticMinutes;
    }

    public String getDomesticMinutesTotalDuration() {
        return domesticMinutesTotalDuration;
    }

    public String getDomesticMinutesTotalCost() {
        return domesticMinutesTotalCost;
    }

    public String getDomesticMinutesTotalCount() {
        return domesticMinutesTotalCount;
    }

    public Object[] getDomesticData() {
        return domesticData;
    }

    public String getDomesticDataTotalMB() {
        return domesticDataTotalMB;
    }

    public String getDomesticDataTotalCost() {
        return domesticDataTotalCost;
    }

    public String getDomesticDataTotalCount() {
        return domesticDataTotalCount;
    }

    public Object[] getDomesticSms() {
        return domesticSms;
    }

    public String getDomesticSmsTotalCount() {
        return domesticSmsTotalCount;
    }

    public String getDomesticSmsTotalCost() {
        return domesticSmsTotalCost;
    }

    /**
     * Returns the combined count exactly as received; it is not derived from the SMS and event
     * getters.
     */
    public String getDomesticEventsAndSmsCombinedTotalCount() { return domesticEventsAndSmsCombinedTotalCount; }

    public Object[] getDomesticMms() {
        return domesticMms;
    }

    public String getDomesticMmsTotalCount() {
        return domesticMmsTotalCount;
    }

    public String getDomesticMmsTotalCost() {
        return domesticMmsTotalCost;
    }

    public Object[] getDomesticEvents() {
        return domesticEvents;
    }

    public String getDomesticEventsTotalCount() {
        return domesticEventsTotalCount;
    }

    public String getDomesticEventsTotalCost() {
        return domesticEventsTotalCost;
    }

    public Object[] getDomesticContentServices() {
        return domesticContentServices;
    }

    public String getDomesticContentServicesTotalCount() {
        return domesticContentServicesTotalCount;
    }

    public String getDomesticContentServicesTotalCost() {
        return domesticContentServicesTotalCost;
    }

    public Object[] getAbroadMinutes() {
        return abroadMinutes;
    }

    public String getAbroadMinutesTotalDuration() {
        return abroadMinutesTotalDuration;
    }

    public String getAbroadMinutesTotalCost() {
        return abroadMinutesTotalCost;
    }

    public String getAbroadMinutesTotalCount() { return abroadMinutesTotalCount; }

    public Object[] getAbroadData() {
        return abroadData;
    }

    public String getAbroadDataTotalMB() {return abroadDataTotalMB;}

    public String getAbroadDataTotalCost() {
        return abroadDataTotalCost;
    }

    public String getAbroadDataTotalCount() {
        return abroadDataTotalCount;
    }

    public Object[] getAbroadSms() {
        return abroadSms;
    }

    public String getAbroadSmsTotalCount() {
        return abroadSmsTotalCount;
    }

    public String getAbroadSmsTotalCost() {
        return abroadSmsTotalCost;
    }

    public Object[] getAbroadMms() {
        return abroadMms;
    }

    public String getAbroadMmsTotalCount() {
        return abroadMmsTotalCount;
    }

    public String getAbroadMmsTotalCost() {
        return abroadMmsTotalCost;
    }

    public Object[] getAbroadContentServices() {
        return abroadContentServices;
    }

    public String getAbroadContentServicesTotalCount() {
        return abroadContentServicesTotalCount;
    }

    public String getAbroadContentServicesTotalCost() {return abroadContentServicesTotalCost;}

    public String getUnbilledUsage() {return unbilledUsage;}

    /**
     * May return null when MonthlyFee is missing, unlike UsageStatusDO, whose Number getters
     * substitute a zero.
     */
    public Number getMonthlyFee() {return monthlyFee;}

    /**
     * Reads the capitalised Invoices field; null when the key is absent.
     */
    public Object[] getInvoices() {return Invoices;}

    public String getProductId() {return productId;}

    public String getUserName() {return userName;}

    /**
     * False when the HideDestination key is absent.
     */
    public boolean isHideDestination() {return hideDestination;}

    public String getSubscriptionType() {return subscriptionType;}
}
