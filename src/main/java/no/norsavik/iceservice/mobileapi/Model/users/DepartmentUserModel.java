/*
 * Describes one user in a department directory: company, login, short and full numbers, names,
 * department, inbound and outbound states, e-mail, number plan, blocking, profiles, secretary and
 * display numbers and further settings. All twenty fields are set through one positional
 * constructor and each has a getter, with no setters. EMPTY() supplies a placeholder user whose
 * values are not all blank.
 */
package no.norsavik.iceservice.mobileapi.Model.users;

public class DepartmentUserModel {
    private String company;
    private String login;
    private String shortNumber;
    private String firstName;
    private String lastName;
    private Number departmentId;
    private Number outboundState;
    private Number inboundState;
    private String email;
    private Number numberPlanId;
    private boolean blocked;
    private Number activeProfile;
    private String secretaryNumber;
    private boolean aSSubscription;
    private String uCCFNumber;
    private String displayNumber;
    private boolean showCompanyDisplayNumber;
    private String noReplyTimeFN;
    private Number absenceProfile;
    private String fullNumber;

    /**
     * Several neighbouring parameters share a type (String, Number or boolean), so swapping two of
     * them still compiles; callers must follow this exact order, in which fullNumber is last.
     * Values are stored without checks.
     */
    public DepartmentUserModel(String company, String login, String shortNumber, String firstName, String lastName, Number departmentId, Number outboundState, Number inboundState, String email, Number numberPlanId, boolean blocked, Number activeProfile, String secretaryNumber, boolean aSSubscription, String uCCFNumber, String displayNumber, boolean showCompanyDisplayNumber, String noReplyTimeFN, Number absenceProfile, String fullNumber) {
        this.company = company;
        this.login = login;
        this.shortNumber = shortNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.departmentId = departmentId;
        this.outboundState = outboundState;
        this.inboundState = inboundState;
        this.email = email;
        this.numberPlanId = numberPlanId;
        this.blocked = blocked;
        this.activeProfile = activeProfile;
        this.secretaryNumber = secretaryNumber;
        this.aSSubscription = aSSubscription;
        this.uCCFNumber = uCCFNumber;
        this.displayNumber = displayNumber;
        this.showCompanyDisplayNumber = showCompanyDisplayNumber;
        this.noReplyTimeFN = noReplyTimeFN;
        this.absenceProfile = absenceProfile;
        this.fullNumber = fullNumber;
    }

    /**
     * The placeholder is not uniform: blocked is true, the Number fields get Integer 0 through
     * autoboxing, but absenceProfile is null. On an EMPTY user, getAbsenceProfile().intValue()
     * therefore throws NullPointerException, while getDepartmentId().intValue() returns 0.
     */
    public static DepartmentUserModel EMPTY() {
        return new DepartmentUserModel("",
                "",
                "",
                "",
                "",
                0,
                0,
                0,
                "",
                0,
                true,
                0,
                "",
                false,
                "",
                "",
                false,
                "",
                null,
                "");
    }

    public String getCompany() {
        return company;
    }

    public String getLogin() {
        return login;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public String getFullNumber() {
        return fullNumber;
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

    public String getSecretaryNumber() {
        return secretaryNumber;
    }

    /**
     * The getter keeps the field's lowercase first letter, so it is named isaSSubscription;
     * getuCCFNumber below follows the same pattern. Code that finds these properties by name must
     * use these exact spellings.
     */
    public boolean isaSSubscription() {
        return aSSubscription;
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

    /**
     * Can return null, as the EMPTY() placeholder shows, unlike the other Number getters, which
     * return 0 there.
     */
    public Number getAbsenceProfile() {
        return absenceProfile;
    }
}
