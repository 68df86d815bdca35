/*
 * Request body for removing absences, carrying the action and reason ids and the forwarding and
 * colleague numbers, stored as passed with no formatting.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

public class RemoveAbsencesDO {

    @SerializedName("ActionId")
    private String actionId;
    /**
     * The key here is ReasonID with a capital D, whereas the other absence objects use ReasonId;
     * Gson matches names case-sensitively, so the two are not interchangeable.
     */
    @SerializedName("ReasonID")
    private String reasonId;
    @SerializedName("ForwardingNumber")
    private String forwardingNumber;
    @SerializedName("ColleagueNumber")
    private String colleagueNumber;

    public RemoveAbsencesDO (String actionId, String reasonId, String forwardingNumber, String colleagueNumber) {
        this.actionId = actionId;
        this.reasonId = reasonId;
        this.forwardingNumber = forwardingNumber;
        this.colleagueNumber = colleagueNumber;
    }

    public String getActionId() {
        return actionId;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getForwardingNumber() {
        return forwardingNumber;
    }

    public String getColleagueNumber() {
        return colleagueNumber;
    }
}
