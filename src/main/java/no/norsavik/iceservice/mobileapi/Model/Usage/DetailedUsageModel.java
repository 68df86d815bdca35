/*
 * Groups six UsageDetailsModel breakdowns for one usage scope: minutes, data, SMS, MMS, events and
 * content services. Values come in through the constructor and are read back through getters, and
 * nothing is computed here.
 */
package no.norsavik.iceservice.mobileapi.Model.Usage;

public class DetailedUsageModel {
    private UsageDetailsModel minutes;
    private UsageDetailsModel data;
    private UsageDetailsModel sms;
    private UsageDetailsModel mms;
    private UsageDetailsModel events;
    private UsageDetailsModel contentServices;

    /**
     * Builds a placeholder whose six parts are each a fresh UsageDetailsModel.EMPTY(), so every
     * call returns new objects and no placeholder part is shared between callers.
     */
    public static DetailedUsageModel EMPTY() {
        return new DetailedUsageModel(UsageDetailsModel.EMPTY(),
                UsageDetailsModel.EMPTY(),
                UsageDetailsModel.EMPTY(),
                UsageDetailsModel.EMPTY(),
                UsageDetailsModel.EMPTY(),
                UsageDetailsModel.EMPTY());
    }

    /**
     * Arguments are stored as passed; a null part is accepted and later returned by the matching
     * getter.
     */
    public DetailedUsageModel(UsageDetailsModel minutes, UsageDetailsModel data, UsageDetailsModel sms, UsageDetailsModel mms, UsageDetailsModel events, UsageDetailsModel contentServices) {
        this.minutes = minutes;
        this.data = data;
        this.sms = sms;
        this.mms = mms;
        this.events = events;
        this.contentServices = contentServices;
    }

    public UsageDetailsModel getMinutes() {
        return minutes;
    }

    public UsageDetailsModel getData() {
        return data;
    }

    public UsageDetailsModel getSms() {
        return sms;
    }

    public UsageDetailsModel getMms() {
        return mms;
    }

    public UsageDetailsModel getEvents() {
        return events;
    }

    public UsageDetailsModel getContentServices() {
        return contentServices;
    }
}
