package no.norsavik.iceservice.contentserver.model.help;

/**
 * A question and its answer; plain fields, as HelpFaqModel is stored as JSON.
 */
public class FaqModel {
    private String title;
    private String body;

    public FaqModel(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
