/*
 * Selectable profile read from JSON, with an id, a value, a display name and flags for whether it
 * is the selected one and whether it is direct; fields are only read through getters.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

public class ProfileDO {
    @SerializedName("FriendlyName")
    private String friendlyName;
    @SerializedName("Id")
    private String id;
    @SerializedName("Value")
    private String value;
    @SerializedName("IsSelected")
    private boolean selected;
    @SerializedName("IsDirect")
    private boolean direct;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDirect() {
        return direct;
    }
}
