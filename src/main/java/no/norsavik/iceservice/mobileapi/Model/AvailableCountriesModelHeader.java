/*
 * Subtype of AvailableCountriesModel that adds only a header string and passes two empty strings
 * to the superclass constructor.
 */
package no.norsavik.iceservice.mobileapi.Model;

public class AvailableCountriesModelHeader extends AvailableCountriesModel {
    private String header;

    public AvailableCountriesModelHeader(String header) {
        super("", "");
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
