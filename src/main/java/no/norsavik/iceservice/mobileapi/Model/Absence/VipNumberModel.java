/*
 * Holds a name and a number as two strings; unlike NumberModel it is not Serializable and keeps
 * the number as text.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

public class VipNumberModel {

    private String Name;
    private String Number;

    public VipNumberModel(String name, String number) {
        Name = name;
        Number = number;
    }

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }
}
