/*
 * Request body for creating an absence: start and end times, the chosen action and reason ids, and
 * the forwarding and colleague numbers, each sent under its own JSON key. Values are stored
 * exactly as passed, with no phone number formatting or null handling, unlike the profile
 * configuration request in this package.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

public class AddAbsenceDO {

    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("EndTime")
    private String endTime;
    @SerializedName("ActionId")
    private String actionId;
    @SerializedName("ReasonId")
    private String reasonId;
    @SerializedName("ForwardingNumber")
    private String forwardingNumber;
    @SerializedName("ColleagueNumber")
    private String colleagueNumber;

    /**
     * Argument order matters because all six are Strings: swapping two compiles but sends values
     * under the wrong keys.
     */
    public AddAbsenceDO(String startTime, String endTime, String actionId, String reasonId, String forwardingNumber, String colleagueNumber) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.actionId = actionId;
        this.reasonId = reasonId;
        this.forwardingNumber = forwardingNumber;
        this.colleagueNumber = colleagueNumber;
    }

    public String getColleagueNumber() {
        return colleagueNumber;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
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

    /**
     * Gives a readable dump of all six fields; a null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "AddAbsenceDO{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", actionId='" + actionId + '\'' +
                ", reasonId='" + reasonId + '\'' +
                ", forwardingNumber='" + forwardingNumber + '\'' +
                ", colleagueNumber='" + colleagueNumber + '\'' +
                '}';
    }
}
