package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson. When IsSelected is absent from the JSON, selected stays false.
 */
public class AbsenceActionDO {
    @SerializedName("Id")
    private String id;
    @SerializedName("Value")
    private String value;
    @SerializedName("IsSelected")
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}
