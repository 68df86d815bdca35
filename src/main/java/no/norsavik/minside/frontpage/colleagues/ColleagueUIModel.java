/*
 * Holds one colleague entry with item type 0. Its display name is derived from the first and last
 * names. Values are set only through Builder.build, since the constructor is private and this
 * class has no setters of its own. equals and hashCode cover the same fields, which lets instances
 * be matched against the EMPTY sentinel.
 */
package no.norsavik.minside.frontpage.colleagues;

import com.google.common.base.Objects;

public class ColleagueUIModel extends ColleagueEntryUIModel{
    public enum State{
        UNINITIALIZED,
        AVAILABLE,
        BUSY,
        ABSENT,
        UNAVAILABLE,
        CONFERENCE_NUMBER
    }

    /**
     * isEmpty compares field by field, so any colleague with empty names, Integer 0 as number,
     * UNINITIALIZED state and null department counts as empty. A Long 0 number would not match,
     * because boxed equals checks the type.
     */
    public static ColleagueUIModel EMPTY = new Builder()
            .setFirstName("")
            .setLastName("")
            .setPhoneNumber(0)
            .setAvailablitiyState(State.UNINITIALIZED).build();

    private Number phoneNumber;
    private State availablitiyState;
    private String firstName;
    private String lastName;
    private Number departmentId;

    public Number getDepartmentId() {
        // A missing department reads as 0.
        Number departmentId = this.departmentId == null ? 0 : this.departmentId;
        return departmentId;
    }

    public Number getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Tries "first last" when both names are non-empty, then the last name alone, then the first
     * name alone, then "unknown". Example: first "Ann" and last "" gives "Ann".
     */
    @Override
    public String getName() {
        if(firstName != null && lastName != null  && !firstName.isEmpty() && !lastName.isEmpty()){
            return firstName + " " + lastName;
        }
        if(lastName != null && !lastName.isEmpty()){
            return lastName;
        }
        if(firstName != null && !firstName.isEmpty()){
            return firstName;
        }
        return "unknown";
    }

    /**
     * Null becomes "", so the mapper's comparators can call compareToIgnoreCase without null
     * checks.
     */
    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public State getAvailablitiyState() {
        return availablitiyState;
    }


    @Override
    public int getItemType(){
        return 0;
    }

    public static Builder colleague() {
        return new Builder();
    }


    public static class Builder {

        private Number phoneNumber;
        private State availablitiyState;
        private String firstName;
        private String lastName;
        private Number departmentId;
        private String name;

        public Builder setPhoneNumber(Number phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }


        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }


        public Builder setAvailablitiyState(State availablitiyState) {
            this.availablitiyState = availablitiyState;
            return this;
        }

        public Builder setDepartmentId(Number departmentId) {
            this.departmentId = departmentId;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several models.
         */
        public ColleagueUIModel build() {
            ColleagueUIModel colleagueUIModel = new ColleagueUIModel();
            colleagueUIModel.setName(name);
            colleagueUIModel.phoneNumber = (this.phoneNumber);
            colleagueUIModel.availablitiyState = (this.availablitiyState);
            colleagueUIModel.firstName = (this.firstName);
            colleagueUIModel.lastName = (this.lastName);
            colleagueUIModel.departmentId = (this.departmentId);

            return colleagueUIModel;
        }

    }

    /**
     * Includes the derived name together with the raw first and last names.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColleagueUIModel)) return false;
        ColleagueUIModel that = (ColleagueUIModel) o;
        return Objects.equal(getName(), that.getName()) &&
                Objects.equal(this.phoneNumber, that.phoneNumber) &&
                Objects.equal(this.firstName, that.firstName) &&
                Objects.equal(this.departmentId, that.departmentId) &&
                Objects.equal(this.lastName, that.lastName) &&
                Objects.equal(this.availablitiyState, that.availablitiyState);
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }

    /**
     * Uses the same fields as equals, so equal models hash equally.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(getName(), phoneNumber, availablitiyState, lastName, firstName, departmentId);
    }

    private ColleagueUIModel() {
    }

    public static Builder builder() {
        return new Builder();
    }

}
