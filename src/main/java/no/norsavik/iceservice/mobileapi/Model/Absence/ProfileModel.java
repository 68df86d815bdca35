/*
 * Holds one selectable profile as three strings (id, value, friendlyName) and two flags (selected,
 * direct), all set once by the constructor and only read afterwards. It is Serializable, so a
 * Parcel can carry it in AbsenceSettingsModel's availableProfiles list.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

import java.io.Serializable;

public class ProfileModel implements Serializable {

    private String id;
    private String value;
    private String friendlyName;
    private boolean selected;
    private boolean direct;

    public ProfileModel(String id, String value, String friendlyName, boolean selected, boolean direct) {
        this.id = id;
        this.value = value;
        this.friendlyName = friendlyName;
        this.selected = selected;
        this.direct = direct;
    }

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

    @Override
    public String toString() {
        return "ProfileModel{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                ", friendlyName='" + friendlyName + '\'' +
                ", selected=" + selected +
                ", direct=" + direct +
                '}';
    }
}
