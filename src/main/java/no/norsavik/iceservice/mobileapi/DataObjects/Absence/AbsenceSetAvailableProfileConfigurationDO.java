/*
 * Request body that carries an absence action, a no-reply time and two phone numbers under
 * capitalized JSON keys. Both constructors pass each non-null number through
 * IcePhoneNumberFormatter.formatPhoneNumberForApiCall before storing it, and a null number stays
 * null.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;

public class AbsenceSetAvailableProfileConfigurationDO {

    @SerializedName("ActionId")
    private String ActionId;

    @SerializedName("NoReplyTime")
    private String NoReplyTime;

    @SerializedName("ForwardingNumber")
    private String ForwardingNumber;

    @SerializedName("ColleagueNumber")
    private String ColleagueNumber;

    public AbsenceSetAvailableProfileConfigurationDO(String ActionId, String NoReplyTime, String ForwardingNumber, String ColleagueNumber) {
        this.ActionId = ActionId;
        this.NoReplyTime = NoReplyTime;
        // The null check keeps the formatter from being called with null; Gson by default leaves
        // null fields out of the JSON it writes.
        this.ForwardingNumber = ForwardingNumber == null ? null : IcePhoneNumberFormatter.formatPhoneNumberForApiCall(ForwardingNumber);
        this.ColleagueNumber  = ColleagueNumber  == null ? null : IcePhoneNumberFormatter.formatPhoneNumberForApiCall(ColleagueNumber);
    }

    /**
     * Shorter form for sending only the numbers, with ActionId and NoReplyTime left null.
     */
    public AbsenceSetAvailableProfileConfigurationDO(String ForwardingNumber, String ColleagueNumber) {
        this.ActionId = null;
        this.NoReplyTime = null;
        this.ForwardingNumber = ForwardingNumber == null ? null : IcePhoneNumberFormatter.formatPhoneNumberForApiCall(ForwardingNumber);
        this.ColleagueNumber  = ColleagueNumber  == null ? null : IcePhoneNumberFormatter.formatPhoneNumberForApiCall(ColleagueNumber);
    }
}
