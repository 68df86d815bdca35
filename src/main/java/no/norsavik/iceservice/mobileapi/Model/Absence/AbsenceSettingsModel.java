/*
 * Bundles absence settings (number lists, reasons, absences, profiles, actions, several flags and
 * strings) so Android can pass them between components as a Parcelable. writeToParcel and the
 * Parcel constructor must stay in lockstep: each field is written and read in one fixed order,
 * with no field names or version in the stream, so changing the order on one side only misassigns
 * every later value. Each list is preceded by a presence byte (0x01 present, 0x00 null) so null
 * survives the round trip, and each boolean travels as one byte. The platform rebuilds instances
 * through CREATOR.
 */
package no.norsavik.iceservice.mobileapi.Model.Absence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AbsenceSettingsModel implements Parcelable {
    private List<NumberModel> vipNumbers;
    private boolean callbackWhenBusy;
    private boolean showCompanyNumber;
    private List<AbsenceReasonModel> absenceReasons;
    private List<AbsenceModel> absences;
    private List<NumberModel> companyNumbers;
    private NumberModel companyDisplayNumber;
    private List<ProfileModel> availableProfiles;
    private String noReplyTime;
    private String forwardingNumber;
    private List<AbsenceActionModel> absenceActions = null;
    private boolean readAbsenceReason;
    private boolean readAbsenceInterval;
    private boolean logoutQueues;
    private String colleagueNumber;

    /**
     * References are stored as given and lists are not copied, so later changes to a caller's list
     * show through the getters and in the next writeToParcel.
     */
    public AbsenceSettingsModel(List<NumberModel> vipNumbers, boolean callbackWhenBusy, boolean showCompanyNumber, List<AbsenceReasonModel> absenceReasons, List<AbsenceModel> absences, List<NumberModel> companyNumbers, NumberModel companyDisplayNumber, List<ProfileModel> availableProfiles, String noReplyTime, String forwardingNumber, List<AbsenceActionModel> absenceActions, boolean readAbsenceReason, boolean readAbsenceInterval, boolean logoutQueues, String colleagueNumber) {
        this.vipNumbers = vipNumbers;
        this.callbackWhenBusy = callbackWhenBusy;
        this.showCompanyNumber = showCompanyNumber;
        this.absenceReasons = absenceReasons;
        this.absences = absences;
        this.companyNumbers = companyNumbers;
        this.companyDisplayNumber = companyDisplayNumber;
        this.availableProfiles = availableProfiles;
        this.noReplyTime = noReplyTime;
        this.forwardingNumber = forwardingNumber;
        this.absenceActions = absenceActions;
        this.readAbsenceReason = readAbsenceReason;
        this.readAbsenceInterval = readAbsenceInterval;
        this.logoutQueues = logoutQueues;
        this.colleagueNumber = colleagueNumber;
    }

    public List<NumberModel> getVipNumbers() {
        return vipNumbers;
    }

    public boolean isCallbackWhenBusy() {
        return callbackWhenBusy;
    }

    public boolean isShowCompanyNumber() {
        return showCompanyNumber;
    }

    public List<AbsenceReasonModel> getAbsenceReasons() {
        return absenceReasons;
    }

    public List<AbsenceModel> getAbsences() {
        return absences;
    }

    public List<NumberModel> getCompanyNumbers() {
        return companyNumbers;
    }

    public NumberModel getCompanyDisplayNumber() {
        return companyDisplayNumber;
    }

    public List<ProfileModel> getAvailableProfiles() {
        return availableProfiles;
    }

    public String getNoReplyTime() {
        return noReplyTime;
    }

    public String getForwardingNumber() {
        return forwardingNumber;
    }

    public List<AbsenceActionModel> getAbsenceActions() {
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

    /**
     * Reads fields in exactly the order writeToParcel writes them. It is protected, so outside
     * code rebuilds instances through CREATOR.
     */
    protected AbsenceSettingsModel(Parcel in) {
        // Only a 0x01 presence byte means a list follows; any other byte leaves the field null.
        // Example: a null vipNumbers was written as 0x00 and is read back as null, not as an empty
        // list.
        if (in.readByte() == 0x01) {
            vipNumbers = new ArrayList<NumberModel>();
            // readList needs a class loader to rebuild each element; the loader of the element
            // class is passed for each list.
            in.readList(vipNumbers, NumberModel.class.getClassLoader());
        } else {
            vipNumbers = null;
        }

        // Any nonzero byte reads as true, which matches the 0x01/0x00 that writeToParcel writes.
        callbackWhenBusy = in.readByte() != 0x00;
        showCompanyNumber = in.readByte() != 0x00;

        if (in.readByte() == 0x01) {
            absenceReasons = new ArrayList<AbsenceReasonModel>();
            in.readList(absenceReasons, AbsenceReasonModel.class.getClassLoader());
        } else {
            absenceReasons = null;
        }

        if (in.readByte() == 0x01) {
            absences = new ArrayList<AbsenceModel>();
            in.readList(absences, AbsenceModel.class.getClassLoader());
        } else {
            absences = null;
        }

        if (in.readByte() == 0x01) {
            companyNumbers = new ArrayList<NumberModel>();
            in.readList(companyNumbers, NumberModel.class.getClassLoader());
        } else {
            companyNumbers = null;
        }

        // No presence byte here, because writeValue and readValue encode null themselves, so one
        // call round-trips both null and a NumberModel.
        companyDisplayNumber = (NumberModel) in.readValue(NumberModel.class.getClassLoader());

        if (in.readByte() == 0x01) {
            availableProfiles = new ArrayList<ProfileModel>();
            in.readList(availableProfiles, ProfileModel.class.getClassLoader());
        } else {
            availableProfiles = null;
        }

        // Strings need no presence byte: writeString of null reads back as null.
        noReplyTime = in.readString();
        forwardingNumber = in.readString();

        if (in.readByte() == 0x01) {
            absenceActions = new ArrayList<>();
            in.readList(absenceActions, AbsenceActionModel.class.getClassLoader());
        } else {
            absenceActions = null;
        }

        readAbsenceReason = in.readByte() != 0x00;
        readAbsenceInterval = in.readByte() != 0x00;
        logoutQueues = in.readByte() != 0x00;
        // Read last because it is written last; a new field must be appended at the same position
        // on both sides.
        colleagueNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes first, so the reader knows whether a list follows; an empty list
        // still writes 0x01 and comes back empty.
        if (vipNumbers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList hands each element to writeValue; NumberModel is Serializable, so each
            // entry goes through Java serialization.
            dest.writeList(vipNumbers);
        }

        dest.writeByte((byte) (callbackWhenBusy ? 0x01 : 0x00));
        dest.writeByte((byte) (showCompanyNumber ? 0x01 : 0x00));

        if (absenceReasons == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(absenceReasons);
        }

        if (absences == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(absences);
        }

        if (companyNumbers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(companyNumbers);
        }

        // writeValue accepts null as well as a Serializable NumberModel, which is why this field
        // alone skips the presence byte.
        dest.writeValue(companyDisplayNumber);

        if (availableProfiles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(availableProfiles);
        }

        dest.writeString(noReplyTime);
        dest.writeString(forwardingNumber);

        if (absenceActions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(absenceActions);
        }

        dest.writeByte((byte) (readAbsenceReason ? 0x01 : 0x00));
        dest.writeByte((byte) (readAbsenceInterval ? 0x01 : 0x00));
        dest.writeByte((byte) (logoutQueues ? 0x01 : 0x00));
        dest.writeString(colleagueNumber);
    }

    /**
     * Android looks up this public static field when it unparcels the type; createFromParcel
     * delegates to the protected constructor, and newArray allocates arrays for typed array reads.
     */
    public static final Parcelable.Creator<AbsenceSettingsModel> CREATOR = new Parcelable.Creator<AbsenceSettingsModel>() {
        @Override
        public AbsenceSettingsModel createFromParcel(Parcel in) {
            return new AbsenceSettingsModel(in);
        }

        @Override
        public AbsenceSettingsModel[] newArray(int size) {
            return new AbsenceSettingsModel[size];
        }
    };
}
