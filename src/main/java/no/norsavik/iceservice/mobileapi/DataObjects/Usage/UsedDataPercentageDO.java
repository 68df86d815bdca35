/*
 * Holds one Percentage string from JSON; unlike UsageStatusDO.getPercentage, its getter returns it
 * unconverted and null when absent.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Usage;

import com.google.gson.annotations.SerializedName;

public class UsedDataPercentageDO {

    public UsedDataPercentageDO() { }

    @SerializedName("Percentage")
    private String percentage;

    public String getPercentage() {
        return percentage;
    }

}
