/*
 * Holds one absence entry: a string id, a reason id and an action id, plus start and end instants
 * as Joda-Time DateTime values, all set once by the constructor and then only read. It is
 * Serializable, so a Parcel can write it inside AbsenceSettingsModel's absences list.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

import java.io.Serializable;

import org.joda.time.DateTime;

public class AbsenceModel implements Serializable {

    private String id;
    private String reasonId;
    private String actionId;
    private DateTime start;
    private DateTime end;

    /**
     * No argument is checked: any may be null, and start is never compared with end.
     */
    public AbsenceModel(String id, String reasonId, String actionId, DateTime start, DateTime end) {
        this.id = id;
        this.reasonId = reasonId;
        this.actionId = actionId;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getActionId() {
        return actionId;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }
}
