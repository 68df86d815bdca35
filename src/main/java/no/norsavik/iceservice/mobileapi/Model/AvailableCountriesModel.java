package no.norsavik.iceservice.mobileapi.Model;

/**
 * A roaming country: its name and the id the prices request takes.
 */
public class AvailableCountriesModel {
    private String name;
    private String id;

    public AvailableCountriesModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
