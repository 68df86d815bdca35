/*
 * Read-only view of a user's absence settings as parsed from JSON: the current forwarding setup,
 * the existing absences with the reasons, actions and profiles to choose from, company and VIP
 * number lists, and several boolean flags. It has no setters or constructor arguments, so its
 * fields are filled through the JSON mapping. The getters hand back the stored arrays and objects
 * themselves, so a caller that edits a returned array edits this object's state.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

import no.norsavik.iceservice.mobileapi.DataObjects.DisplayCompanyNumbersDO;

public class AbsenceSettingsDO {
    @SerializedName("NoReplyTime")
    private String noReplyTime;
    @SerializedName("ForwardingNumber")
    private String forwardingNumber;
    @SerializedName("ColleagueNumber")
    private String colleagueNumber;

    /**
     * Array fields stay null when their key is missing from the JSON, so callers must check for
     * null as well as for an empty array.
     */
    @SerializedName("Absences")
    private AbsenceDO[] absences;
    @SerializedName("AbsenceReasons")
    private AbsenceReasonDO[] absenceReasons;
    @SerializedName("AbsenceActions")
    private AbsenceActionDO[] absenceActions;
    @SerializedName("AvailableProfiles")
    private ProfileDO[] availableProfiles;
    @SerializedName("CompanyNumbers")
    private NumberDO[] companyNumbers;
    /**
     * Boolean flags read as false when their key is missing.
     */
    @SerializedName("ShowCompanyNumber")
    private boolean showCompanyNumber;
    @SerializedName("CallbackWhenBusy")
    private boolean callbackWhenBusy;
    @SerializedName("VipNumbers")
    private NumberDO[] vipNumbers;
    /**
     * Unlike the other number lists, the company display number is a single nested object of a
     * different type.
     */
    @SerializedName("CompanyDisplayNumber")
    private DisplayCompanyNumbersDO companyDisplayNumber;
    @SerializedName("LogoutQueues")
    private boolean logoutQueues;
    @SerializedName("ReadAbsenceReason")
    private boolean readAbsenceReason;
    @SerializedName("ReadAbsenceInterval")
    private boolean readAbsenceInterval;


    public boolean isCallbackWhenBusy() {
        return callbackWhenBusy;
    }

    public NumberDO[] getVipNumbers() {
        return vipNumbers;
    }

    public boolean isShowCompanyNumber() {
        return showCompanyNumber;
    }

    public AbsenceReasonDO[] getAbsenceReasons() {
        return absenceReasons;
    }

    public AbsenceDO[] getAbsences() {
        return absences;
    }

    public NumberDO[] getCompanyNumbers() {
        return companyNumbers;
    }

    public DisplayCompanyNumbersDO getCompanyDisplayNumber() {
        return companyDisplayNumber;
    }

    public ProfileDO[] getAvailableProfiles() {
        return availableProfiles;
    }

    public String getNoReplyTime() {
        return noReplyTime;
    }

    public String getForwardingNumber() {
        return forwardingNumber;
    }

    public AbsenceActionDO[] getAbsenceActions() {
        return absenceActions;
    }

    public boolean isReadAbsenceReason() {
        return readAbsenceReason;
    }

    public boolean isReadAbsenceInterval() {
        return readAbsenceInterval;
    }

    public boolean isLogoutQueues() {
        return logoutQueues;
    }

    public String getColleagueNumber() {
        return colleagueNumber;
    }
}
