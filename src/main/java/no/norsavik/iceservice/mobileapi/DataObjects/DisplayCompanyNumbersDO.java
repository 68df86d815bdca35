/*
 * Gson data object for a company display number, its name and two visibility flags.
 */
package no.norsavik.iceservice.mobileapi.DataObjects;

import com.google.gson.annotations.SerializedName;

public class DisplayCompanyNumbersDO {
    @SerializedName("Display")
    private boolean display;
    @SerializedName("Show")
    private boolean show;
    @SerializedName("Number")
    private String number;
    @SerializedName("Name")
    private String name;

    /**
     * Sets both flags to the same value and leaves name null, so getName returns an empty string.
     */
    public DisplayCompanyNumbersDO(boolean display, String number) {
        this.display = display;
        this.show = display;
        this.number = number;
    }

    public boolean isDisplay() {
        // Either flag suffices, so parsed JSON carrying only Show true still reports true.
        return display || show;
    }
    public String getNumber() {
        return number == null ? "" : number;
    }
    public String getName() {
        return name == null ? "" : name;
    }
}
