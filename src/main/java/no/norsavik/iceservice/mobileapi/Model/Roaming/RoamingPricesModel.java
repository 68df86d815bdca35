/*
 * Holds the roaming price list for one country: identifiers, a zone flag and zone name, a series
 * of call, SMS, MMS and data prices, and the providers available there. Every price is kept as a
 * String exactly as passed in, so no arithmetic or formatting happens here, and callers must parse
 * a price if they need a number. Instances are built once through the constructor and read through
 * getters, and toString prints every field.
 */
package no.norsavik.iceservice.mobileapi.Model.Roaming;

import java.util.ArrayList;
import java.util.List;

public class RoamingPricesModel {
    private String CountryName;

    public String getCountryName() {
        return CountryName;
    }

    public String getCountryId() {
        return CountryId;
    }

    /**
     * Returns the boxed Boolean, which is null if the constructor got null; using it directly in a
     * condition would then throw a NullPointerException on unboxing.
     */
    public Boolean getIsZone() {
        return IsZone;
    }

    public String getZone() {
        return Zone;
    }

    public String getFromNorwayToLocalStartup() {
        return FromNorwayToLocalStartup;
    }

    public String getFromNorwayToLocalPerMinute() {
        return FromNorwayToLocalPerMinute;
    }

    public String getFromNorwayToMobilePerMinute() {
        return FromNorwayToMobilePerMinute;
    }

    public String getFromNorwaySendSms() {
        return FromNorwaySendSms;
    }

    public String getFromNorwaySendMms() {
        return FromNorwaySendMms;
    }

    public String getCallToNorwayStartup() {
        return CallToNorwayStartup;
    }

    public String getCallToNorwayPerMinute() {
        return CallToNorwayPerMinute;
    }

    public String getCallToLocalStartup() {
        return CallToLocalStartup;
    }

    public String getCallToLocalPerMinute() {
        return CallToLocalPerMinute;
    }

    public String getReceiveCallsStartup() {
        return ReceiveCallsStartup;
    }

    public String getReceiveCallsPerMinute() {
        return ReceiveCallsPerMinute;
    }

    public String getDataPerMbyte() {
        return DataPerMbyte;
    }

    public String getSmsSend() {
        return SmsSend;
    }

    public String getSmsReceive() {
        return SmsReceive;
    }

    public String getMmsSend() {
        return MmsSend;
    }

    public String getMmsReceive() {
        return MmsReceive;
    }

    /**
     * Returns the list passed to the constructor, not a copy, so changes made through it are seen
     * by every holder of this model.
     */
    public List<ProviderModel> getProviders() {
        return Providers;
    }

    /**
     * The fields after CountryName are declared below the getters; each has a getter and none has
     * a setter.
     */
    private String CountryId;
    private Boolean IsZone;
    private String Zone;
    private String FromNorwayToLocalStartup;
    private String FromNorwayToLocalPerMinute;
    private String FromNorwayToMobilePerMinute;
    private String FromNorwaySendSms;
    private String FromNorwaySendMms;
    private String CallToNorwayStartup;
    private String CallToNorwayPerMinute;
    private String CallToLocalStartup;
    private String CallToLocalPerMinute;
    private String ReceiveCallsStartup;
    private String ReceiveCallsPerMinute;
    private String DataPerMbyte;
    private String SmsSend;
    private String SmsReceive;
    private String MmsSend;
    private String MmsReceive;

    /**
     * The empty list is only the field's initial value: the constructor body always runs after it
     * and overwrites it with its argument, so a null argument leaves getProviders returning null.
     */
    private List<ProviderModel> Providers = new ArrayList<>();

    /**
     * Parameters follow the field order. After isZone there are seventeen String parameters in a
     * row (zone and sixteen prices), so a swapped pair compiles and silently misplaces a price.
     * For example, passing smsReceive where smsSend is expected makes getSmsSend return the
     * receive price.
     */
    public RoamingPricesModel(String countryName, String countryId, Boolean isZone, String zone, String fromNorwayToLocalStartup, String fromNorwayToLocalPerMinute, String fromNorwayToMobilePerMinute, String fromNorwaySendSms, String fromNorwaySendMms, String callToNorwayStartup, String callToNorwayPerMinute, String callToLocalStartup, String callToLocalPerMinute, String receiveCallsStartup, String receiveCallsPerMinute, String dataPerMbyte, String smsSend, String smsReceive, String mmsSend, String mmsReceive, List<ProviderModel> providers) {
        this.CountryName = countryName;
        CountryId = countryId;
        IsZone = isZone;
        Zone = zone;
        FromNorwayToLocalStartup = fromNorwayToLocalStartup;
        FromNorwayToLocalPerMinute = fromNorwayToLocalPerMinute;
        FromNorwayToMobilePerMinute = fromNorwayToMobilePerMinute;
        FromNorwaySendSms = fromNorwaySendSms;
        FromNorwaySendMms = fromNorwaySendMms;
        CallToNorwayStartup = callToNorwayStartup;
        CallToNorwayPerMinute = callToNorwayPerMinute;
        CallToLocalStartup = callToLocalStartup;
        CallToLocalPerMinute = callToLocalPerMinute;
        ReceiveCallsStartup = receiveCallsStartup;
        ReceiveCallsPerMinute = receiveCallsPerMinute;
        DataPerMbyte = dataPerMbyte;
        SmsSend = smsSend;
        SmsReceive = smsReceive;
        MmsSend = mmsSend;
        MmsReceive = mmsReceive;
        Providers = providers;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so null fields print as "null". The provider
        // list prints through List.toString, and because ProviderModel has no toString of its own,
        // each provider appears in the default class-and-hash form.
        return "RoamingPricesModel{" +
                "CountryName='" + CountryName + '\'' +
                ", CountryId='" + CountryId + '\'' +
                ", IsZone=" + IsZone +
                ", Zone='" + Zone + '\'' +
                ", FromNorwayToLocalStartup='" + FromNorwayToLocalStartup + '\'' +
                ", FromNorwayToLocalPerMinute='" + FromNorwayToLocalPerMinute + '\'' +
                ", FromNorwayToMobilePerMinute='" + FromNorwayToMobilePerMinute + '\'' +
                ", FromNorwaySendSms='" + FromNorwaySendSms + '\'' +
                ", FromNorwaySendMms='" + FromNorwaySendMms + '\'' +
                ", CallToNorwayStartup='" + CallToNorwayStartup + '\'' +
                ", CallToNorwayPerMinute='" + CallToNorwayPerMinute + '\'' +
                ", CallToLocalStartup='" + CallToLocalStartup + '\'' +
                ", CallToLocalPerMinute='" + CallToLocalPerMinute + '\'' +
                ", ReceiveCallsStartup='" + ReceiveCallsStartup + '\'' +
                ", ReceiveCallsPerMinute='" + ReceiveCallsPerMinute + '\'' +
                ", DataPerMbyte='" + DataPerMbyte + '\'' +
                ", SmsSend='" + SmsSend + '\'' +
                ", SmsReceive='" + SmsReceive + '\'' +
                ", MmsSend='" + MmsSend + '\'' +
                ", MmsReceive='" + MmsReceive + '\'' +
                ", Providers=" + Providers +
                '}';
    }
}
