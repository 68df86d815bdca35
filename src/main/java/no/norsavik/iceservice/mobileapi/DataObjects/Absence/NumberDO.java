/*
 * Named phone number read from JSON, with a flag for whether it is displayed.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

public class NumberDO {
    @SerializedName("Name")
    private String name;
    @SerializedName("Number")
    private String number;
    @SerializedName("Display")
    private boolean display;

    public String getName() {
        return name;
    }

    /**
     * Missing or empty numbers come back as "0", so this getter never returns null or an empty
     * string.
     */
    public String getNumber() {
        if (number == null || number.equals(""))
            return "0";

        return number;
    }

    public boolean isDisplay() {
        return display;
    }
}
