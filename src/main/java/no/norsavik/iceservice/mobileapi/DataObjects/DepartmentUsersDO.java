/*
 * Gson data object for one user entry in a department listing; fields are filled by reflection
 * from the JSON keys in the annotations, and the class exposes only getters, with no constructor
 * or setters, so instances are read-only after parsing.
 */
package no.norsavik.iceservice.mobileapi.DataObjects;

import com.google.gson.annotations.SerializedName;

public class DepartmentUsersDO {
    /**
     * String fields stay null when their key is absent from the payload.
     */
    @SerializedName("Login")
    private String login;

    @SerializedName("Company")
    private String company;
    /**
     * The alternate name lets Gson accept the key with either capitalisation of the B.
     */
    @SerializedName(value="OutboundState", alternate="OutBoundState")
    private Number outboundState;
    /**
     * Numeric ids and states use Number, so a missing key leaves null rather than 0, and calls
     * such as intValue on it then throw a NullPointerException.
     */
    @SerializedName("DepartmentId")
    private Number departmentId;
    @SerializedName("InboundState")
    private Number inboundState;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("Email")
    private String email;
    @SerializedName("ShortNumber")
    private String shortNumber;
    @SerializedName("NumberPlanId")
    private Number numberPlanId;
    @SerializedName("AbsenceID")
    private Number absenceID;
    /**
     * Primitive booleans cannot be null, so an absent key reads as false, indistinguishable from
     * an explicit false.
     */
    @SerializedName("Blocked")
    private boolean blocked;
    @SerializedName("ActiveProfile")
    private Number activeProfile;
    @SerializedName("SecretaryNumber")
    private String secretaryNumber;

    /**
     * Kept as a string, like the other number fields here, so the value stays exactly as sent and
     * is never parsed.
     */
    @SerializedName("UCCFNumber")
    private String uCCFNumber;
    @SerializedName("DisplayNumber")
    private String displayNumber;
    @SerializedName("ShowCompanyDisplayNumber")
    private boolean showCompanyDisplayNumber;
    @SerializedName("NoReplyTimeFN")
    private String noReplyTimeFN;
    @SerializedName("ASSubscription")
    private boolean aSSubscription;
    @SerializedName("FullNumber")
    private String fullNumber;

    public String getCompany() {
        return company;
    }
    public String getLogin() {
        return login;
    }
    public String getShortNumber() {
        return shortNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Number getDepartmentId() {
        return departmentId;
    }

    public Number getOutboundState() {
        return outboundState;
    }
    public Number getInboundState() {
        return inboundState;
    }
    public String getEmail() {
        return email;
    }
    public Number getNumberPlanId() {
        return numberPlanId;
    }
    public boolean isBlocked() {
        return blocked;
    }

    public Number getActiveProfile() {
        return activeProfile;
    }

    public boolean isaSSubscription() {
        return aSSubscription;
    }

    public String getSecretaryNumber() {
        return secretaryNumber;
    }

    public String getuCCFNumber() {
        return uCCFNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public boolean isShowCompanyDisplayNumber() {
        return showCompanyDisplayNumber;
    }

    public String getNoReplyTimeFN() {
        return noReplyTimeFN;
    }

    public Number getAbsenceID() {
        return absenceID;
    }

    public String getFullNumber() {
        return fullNumber;
    }
}
