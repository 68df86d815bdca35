/*
 * Id and name pair with no SerializedName, so Gson matches the JSON keys Id and Name by field
 * name.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Roaming;

import com.google.gson.annotations.Expose;

public class AvailableCountriesDO {
    public String getId() {
        return Id;
    }

    @Expose
    private String Id;

    public String getName() {
        return Name;
    }

    @Expose
    private String Name;

}
