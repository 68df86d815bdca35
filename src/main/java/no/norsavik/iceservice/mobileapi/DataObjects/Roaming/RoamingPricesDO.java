/*
 * Mutable set of per-country prices: a country name and id, a zone flag and zone, call, SMS, MMS
 * and data rates, and a list of ProviderDO entries. Gson maps each field under a JSON key equal to
 * its capitalized name, since there is no SerializedName. Each field carries Expose, so a Gson
 * instance that excludes unexposed fields still reads and writes all of them. Rates are held as
 * text, so any arithmetic on them needs parsing by the caller first.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Roaming;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RoamingPricesDO {


    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    /**
     * Boxed Boolean: returns null when the IsZone key is missing, so unboxing it directly in a
     * condition throws a NullPointerException.
     */
    public Boolean getIsZone() {
        return IsZone;
    }

    public void setIsZone(Boolean isZone) {
        IsZone = isZone;
    }

    public String getZone() {
        return Zone;
    }

    public void setZone(String zone) {
        Zone = zone;
    }

    /**
     * These rate getters return the text exactly as received; an absent key gives null, not an
     * empty string.
     */
    public String getFromNorwayToLocalStartup() {
        return FromNorwayToLocalStartup;
    }

    public void setFromNorwayToLocalStartup(String fromNorwayToLocalStartup) {
        FromNorwayToLocalStartup = fromNorwayToLocalStartup;
    }

    public String getFromNorwayToLocalPerMinute() {
        return FromNorwayToLocalPerMinute;
    }

    public void setFromNorwayToLocalPerMinute(String fromNorwayToLocalPerMinute) {
        FromNorwayToLocalPerMinute = fromNorwayToLocalPerMinute;
    }

    public String getFromNorwayToMobilePerMinute() {
        return FromNorwayToMobilePerMinute;
    }

    public void setFromNorwayToMobilePerMinute(String fromNorwayToMobilePerMinute) {
        FromNorwayToMobilePerMinute = fromNorwayToMobilePerMinute;
    }

    public String getFromNorwaySendSms() {
        return FromNorwaySendSms;
    }

    public void setFromNorwaySendSms(String fromNorwaySendSms) {
        FromNorwaySendSms = fromNorwaySendSms;
    }

    public String getFromNorwaySendMms() {
        return FromNorwaySendMms;
    }

    public void setFromNorwaySendMms(String fromNorwaySendMms) {
        FromNorwaySendMms = fromNorwaySendMms;
    }

    public String getCallToNorwayStartup() {
        return CallToNorwayStartup;
    }

    public void setCallToNorwayStartup(String callToNorwayStartup) {
        CallToNorwayStartup = callToNorwayStartup;
    }

    public String getCallToNorwayPerMinute() {
        return CallToNorwayPerMinute;
    }

    public void setCallToNorwayPerMinute(String callToNorwayPerMinute) {
        CallToNorwayPerMinute = callToNorwayPerMinute;
    }

    public String getCallToLocalStartup() {
        return CallToLocalStartup;
    }

    public void setCallToLocalStartup(String callToLocalStartup) {
        CallToLocalStartup = callToLocalStartup;
    }

    public String getCallToLocalPerMinute() {
        return CallToLocalPerMinute;
    }

    public void setCallToLocalPerMinute(String callToLocalPerMinute) {
        CallToLocalPerMinute = callToLocalPerMinute;
    }

    public String getReceiveCallsStartup() {
        return ReceiveCallsStartup;
    }

    public void setReceiveCallsStartup(String receiveCallsStartup) {
        ReceiveCallsStartup = receiveCallsStartup;
    }

    public String getReceiveCallsPerMinute() {
        return ReceiveCallsPerMinute;
    }

    public void setReceiveCallsPerMinute(String receiveCallsPerMinute) {
        ReceiveCallsPerMinute = receiveCallsPerMinute;
    }

    public String getDataPerMbyte() {
        return DataPerMbyte;
    }

    public void setDataPerMbyte(String dataPerMbyte) {
        DataPerMbyte = dataPerMbyte;
    }

    public String getSmsSend() {
        return SmsSend;
    }

    public void setSmsSend(String smsSend) {
        SmsSend = smsSend;
    }

    public String getSmsReceive() {
        return SmsReceive;
    }

    public void setSmsReceive(String smsReceive) {
        SmsReceive = smsReceive;
    }

    public String getMmsSend() {
        return MmsSend;
    }

    public void setMmsSend(String mmsSend) {
        MmsSend = mmsSend;
    }

    public String getMmsReceive() {
        return MmsReceive;
    }

    public void setMmsReceive(String mmsReceive) {
        MmsReceive = mmsReceive;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's providers.
     */
    public List<ProviderDO> getProviders() {
        return Providers;
    }

    /**
     * Replaces the list reference outright; passing null discards the default empty list and makes
     * getProviders return null.
     */
    public void setProviders(List<ProviderDO> provider) {
        Providers = provider;
    }

    /**
     * Gson's string handling also accepts JSON numbers and booleans for String fields, turning
     * them into their text form, so these fields stay text even if the source sends numbers.
     */
    @Expose
    private String CountryName;
    @Expose
    private String CountryId;
    @Expose
    private Boolean IsZone;
    @Expose
    private String Zone;
    @Expose
    private String FromNorwayToLocalStartup;
    @Expose
    private String FromNorwayToLocalPerMinute;
    @Expose
    private String FromNorwayToMobilePerMinute;
    @Expose
    private String FromNorwaySendSms;
    @Expose
    private String FromNorwaySendMms;
    @Expose
    private String CallToNorwayStartup;
    @Expose
    private String CallToNorwayPerMinute;
    @Expose
    private String CallToLocalStartup;
    @Expose
    private String CallToLocalPerMinute;
    @Expose
    private String ReceiveCallsStartup;
    @Expose
    private String ReceiveCallsPerMinute;
    @Expose
    private String DataPerMbyte;
    @Expose
    private String SmsSend;
    @Expose
    private String SmsReceive;
    @Expose
    private String MmsSend;
    @Expose
    private String MmsReceive;
    /**
     * The implicit no-arg constructor lets Gson create instances through it, so this empty list
     * remains when the Providers key is absent; an explicit JSON null replaces it with null.
     */
    @Expose
    private List<ProviderDO> Providers = new ArrayList<ProviderDO>();
}
