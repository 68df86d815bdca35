/*
 * Holds a name, a value of type Number and a display flag, all set once by the constructor. It is
 * Serializable, so a Parcel can carry it in AbsenceSettingsModel's number lists and display-number
 * field.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

import java.io.Serializable;

public class NumberModel implements Serializable {
    private String name;
    private Number number;
    private boolean display;

    /**
     * No argument is checked; number may be null.
     */
    public NumberModel(String name, Number number, boolean display) {
        this.name = name;
        this.number = number;
        this.display = display;
    }

    public String getName() {
        return name;
    }

    public Number getNumber() {
        return number;
    }

    public boolean isDisplay() {
        return display;
    }
}
