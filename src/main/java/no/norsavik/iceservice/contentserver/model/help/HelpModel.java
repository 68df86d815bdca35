package no.norsavik.iceservice.contentserver.model.help;

/**
 * A help document; plain fields, as HelpFaqModel is stored as JSON.
 */
public class HelpModel {
    private String id;
    private String heading;
    private String body;

    public HelpModel(String id, String heading, String body) {
        this.id = id;
        this.heading = heading;
        this.body = body;
    }

    public String getHeading() {
        return heading;
    }

    public String getBody() {
        return body;
    }
}
