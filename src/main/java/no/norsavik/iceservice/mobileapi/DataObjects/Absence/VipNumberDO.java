/*
 * Request body for a named VIP number; the constructor formats the number through
 * IcePhoneNumberFormatter before storing it.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;

public class VipNumberDO  {
    @SerializedName("Name")
    private String name;
    @SerializedName("Number")
    private String number;

    public VipNumberDO(String name, String number) {
        this.name = name;
        // No null check comes before formatting, unlike the profile configuration constructors.
        this.number = IcePhoneNumberFormatter.formatPhoneNumberForApiCall(number);;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
