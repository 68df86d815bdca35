/*
 * Holds one selectable absence reason as an id, a display value, a selected flag and an optional
 * end instant. It is Serializable, so a Parcel can carry it inside AbsenceSettingsModel's reason
 * list.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

import java.io.Serializable;

import org.joda.time.DateTime;

public class AbsenceReasonModel implements Serializable {

    private String id;
    private String value;
    private boolean selected;
    private DateTime endDateTime;

    /**
     * Every argument is stored as given; endDateTime may be null, and nothing ties it to the
     * selected flag.
     */
    public AbsenceReasonModel(String id, String value, boolean selected, DateTime endDateTime) {
        this.id = id;
        this.value = value;
        this.selected = selected;
        this.endDateTime = endDateTime;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public DateTime getEndDateTime() {
        return endDateTime;
    }
}
