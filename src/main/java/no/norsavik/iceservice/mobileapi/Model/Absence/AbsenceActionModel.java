/*
 * Holds one absence action option: an id, a display value and a selected flag, all set by the
 * constructor and only read back afterwards.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

import java.io.Serializable;

/**
 * An immutable action option (what happens to calls while absent).
 */
public class AbsenceActionModel implements Serializable {

    private String id;
    private String value;
    private boolean selected;

    /**
     * A null id or value is stored unchecked and returned as is by the getters.
     */
    public AbsenceActionModel(String id, String value, boolean selected) {
        this.id = id;
        this.value = value;
        this.selected = selected;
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
}
