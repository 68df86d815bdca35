package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson. EndDateTime is an ISO-8601 date-time, set on the selected reason while absent.
 */
public class AbsenceReasonDO {
    @SerializedName("Id")
    private String id;
    @SerializedName("Value")
    private String value;
    @SerializedName("IsSelected")
    private boolean selected;
    @SerializedName("EndDateTime")
    private String endDateTime;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getEndDateTime() {
        return endDateTime;
    }
}
