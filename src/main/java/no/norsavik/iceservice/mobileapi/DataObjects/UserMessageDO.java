/*
 * Gson data object for one user message, filled by reflection from the JSON keys in the
 * annotations; it has only getters, so instances are read-only after parsing.
 */
package no.norsavik.iceservice.mobileapi.DataObjects;

import com.google.gson.annotations.SerializedName;

public class UserMessageDO {
    @SerializedName("MeldingID")
    private String meldingID;
    /**
     * Booleans default to false when their key is absent.
     */
    @SerializedName("MeldingLest")
    private boolean meldingLest;
    @SerializedName("MeldingText")
    private String meldingText;
    @SerializedName("MeldingsEmne")
    private String meldingsEmne;
    @SerializedName("PortalKanal")
    private boolean portalKanal;
    @SerializedName("AppKanal")
    private boolean appKanal;
    /**
     * The action link and its text are separate strings with no pairing check here; either may be
     * null.
     */
    @SerializedName("ActionLink")
    private String actionLink;
    @SerializedName("ActionLinkText")
    private String actionLinkText;
    /**
     * int fields read as 0 when the key is absent, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("MeldingsKategori")
    private int meldingsKategori;
    /**
     * Date and time arrive as separate raw strings and are neither parsed nor combined in this
     * class.
     */
    @SerializedName("MeldingEndretDato")
    private String meldingEndretDato;
    @SerializedName("MeldingEndretTid")
    private String meldingEndretTid;
    @SerializedName("Prioritet")
    private int prioritet;
    @SerializedName("MeldingUtgarDato")
    private String meldingUtgarDato;


    public String getMeldingText() {
        return meldingText;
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
