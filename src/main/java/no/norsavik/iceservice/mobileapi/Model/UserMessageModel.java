/*
 * Holds one message record as thirteen values (eight strings, three booleans, two ints) set once
 * by the constructor and then read through getters, with no setters and no validation. Unlike the
 * Absence models it implements neither Serializable nor Parcelable, so it cannot be put into an
 * Android Parcel or Bundle as is.
 */
package no.norsavik.iceservice.mobileapi.Model;

public class UserMessageModel {
    private String meldingID;
    private boolean meldingLest;
    private String meldingsEmne;
    private String meldingText;

    /**
     * Two independent flags; both, one or neither may be true, and nothing here enforces a
     * combination.
     */
    private boolean portalKanal;
    private boolean appKanal;

    /**
     * actionLink and actionLinkText are separate strings, and either may be null or empty
     * regardless of the other.
     */
    private String actionLink;
    private String actionLinkText;
    /**
     * Plain int with no range check: any value, including zero or a negative, is kept unchanged.
     */
    private int meldingsKategori;
    /**
     * meldingEndretDato, meldingEndretTid and meldingUtgarDato stay raw strings, so no format is
     * parsed or enforced here, and any comparison or sorting must parse them first.
     */
    private String meldingEndretDato;
    private String meldingEndretTid;
    private int prioritet;
    private String meldingUtgarDato;

    /**
     * Arguments are stored unchecked in declaration order. Several neighbouring parameters share a
     * type, so swapping two String or boolean arguments at a call site compiles without error and
     * silently mixes up fields.
     */
    public UserMessageModel(String meldingID, boolean meldingLest, String meldingsEmne, String meldingText, boolean portalKanal, boolean appKanal, String actionLink, String actionLinkText, int meldingsKategori, String meldingEndretDato, String meldingEndretTid, int prioritet, String meldingUtgarDato) {
        this.meldingID = meldingID;
        this.meldingLest = meldingLest;
        this.meldingsEmne = meldingsEmne;
        this.meldingText = meldingText;
        this.portalKanal = portalKanal;
        this.appKanal = appKanal;
        this.actionLink = actionLink;
        this.actionLinkText = actionLinkText;
        this.meldingsKategori = meldingsKategori;
        this.meldingEndretDato = meldingEndretDato;
        this.meldingEndretTid = meldingEndretTid;
        this.prioritet = prioritet;
        this.meldingUtgarDato = meldingUtgarDato;
    }

    public String getMeldingID() {
        return meldingID;
    }

    public boolean isMeldingLest() {
        return meldingLest;
    }

    public String getMeldingsEmne() {
        return meldingsEmne;
    }

    public String getMeldingText() {
        return meldingText;
    }

    public boolean isPortalKanal() {
        return portalKanal;
    }

    public boolean isAppKanal() {
        return appKanal;
    }

    public String getActionLink() {
        return actionLink;
    }

    public String getActionLinkText() {
        return actionLinkText;
    }

    public int getMeldingsKategori() {
        return meldingsKategori;
    }

    public String getMeldingEndretDato() {
        return meldingEndretDato;
    }

    public String getMeldingEndretTid() {
        return meldingEndretTid;
    }

    public int getPrioritet() {
        return prioritet;
    }

    public String getMeldingUtgarDato() {
        return meldingUtgarDato;
    }
}
