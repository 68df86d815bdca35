/*
 * Value object holding an action id, a colleague number, a forwarding number, a no-reply time and
 * a ProfileModel, built through the nested Builder. equals and hashCode compare all five fields
 * with null-safe checks. isEmpty tests equality with the shared EMPTY instance. A Builder can be
 * seeded from an existing profile with setProfile, changed, and built into a new instance. The
 * forwarding and colleague numbers can also be changed on an instance through public setters.
 */
package no.norsavik.minside.frontpage.callsettings.availability;

import no.norsavik.iceservice.mobileapi.Model.Absence.ProfileModel;

public class CurrentProfileModel {

    private String actionId;
    private String colleagueaNumber;
    private String forwardingNumber;
    private String noReplyTime;
    private ProfileModel model;

    /**
     * isEmpty compares against whatever this static field holds when called. Its four strings are
     * empty and its model is null, so a profile built with "" for every string and a null model
     * counts as empty.
     */
    public static CurrentProfileModel EMPTY = CurrentProfileModel.builder()
            .setActionId("")
            .setColleagueNumber("")
            .setNoReplyTime("")
            .setForwardingNumber("")
            .setModel(null)
            .build();

    public String getActionId() {
        return actionId;
    }

    public String getColleagueaNumber() {
        return colleagueaNumber;
    }

    public String getForwardingNumber() {
        return forwardingNumber;
    }

    /**
     * Changing either settable field also changes equals and hashCode, so an instance already used
     * as a hash key would no longer be found.
     */
    public void setForwardingNumber(String forwardingNumber) {
        this.forwardingNumber = forwardingNumber;
    }

    public void setColleagueaNumber(String colleagueausNumber) {
        this.colleagueaNumber = colleagueausNumber;
    }

    public String getNoReplyTime() {
        return noReplyTime;
    }

    public ProfileModel getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "CurrentProfileModel{" +
                "actionId='" + actionId + '\'' +
                ", colleagueaNumber='" + colleagueaNumber + '\'' +
                ", forwardingNumber='" + forwardingNumber + '\'' +
                ", noReplyTime='" + noReplyTime + '\'' +
                ", model=" + model +
                '}';
    }

    /**
     * A profile built with nothing set is not empty, because its null strings are not equal to
     * EMPTY's empty strings.
     */
    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, not just a compatible type.
        if (o == null || getClass() != o.getClass()) return false;

        CurrentProfileModel that = (CurrentProfileModel) o;

        if (actionId != null ? !actionId.equals(that.actionId) : that.actionId != null)
            return false;
        if (colleagueaNumber != null ? !colleagueaNumber.equals(that.colleagueaNumber) : that.colleagueaNumber != null)
            return false;
        if (forwardingNumber != null ? !forwardingNumber.equals(that.forwardingNumber) : that.forwardingNumber != null)
            return false;
        if (noReplyTime != null ? !noReplyTime.equals(that.noReplyTime) : that.noReplyTime != null)
            return false;
        // True when both models are null or the models are equal.
        return !(model != null ? !model.equals(that.model) : that.model != null);

    }

    @Override
    public int hashCode() {
        // Combines the five field hashes with the usual multiplier 31, counting null as 0, so two
        // profiles that are equal under equals hash alike. A profile with all fields null hashes
        // to 0.
        int result = actionId != null ? actionId.hashCode() : 0;
        result = 31 * result + (colleagueaNumber != null ? colleagueaNumber.hashCode() : 0);
        result = 31 * result + (forwardingNumber != null ? forwardingNumber.hashCode() : 0);
        result = 31 * result + (noReplyTime != null ? noReplyTime.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        return result;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Private, so outside this class instances come only from the Builder.
     */
    private CurrentProfileModel() {
    }

    public static class Builder {

        /**
         * Set only by setProfile and shown only in toString; build never reads it.
         */
        private CurrentProfileModel profile;

        private String actionId;
        private String colleagueaNumber;
        private String forwardingNumber;
        private String noReplyTime;
        private ProfileModel model;

        @Override
        public String toString() {
            return "Builder{" +
                    "profile=" + profile +
                    ", actionId='" + actionId + '\'' +
                    ", colleagueaNumber='" + colleagueaNumber + '\'' +
                    ", forwardingNumber='" + forwardingNumber + '\'' +
                    ", noReplyTime='" + noReplyTime + '\'' +
                    ", model=" + model +
                    '}';
        }

        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setColleagueNumber(String colleagueausNumber) {
            this.colleagueaNumber = colleagueausNumber;
            return this;
        }

        public Builder setForwardingNumber(String forwardingNumber) {
            this.forwardingNumber = forwardingNumber;
            return this;
        }

        public Builder setNoReplyTime(String noReplyTime) {
            this.noReplyTime = noReplyTime;
            return this;
        }

        public Builder setModel(ProfileModel modelId) {
            this.model = modelId;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so later setter
         * calls don't affect profiles already built. Fields never set stay null.
         */
        public CurrentProfileModel build() {
            CurrentProfileModel profile = new CurrentProfileModel();
            profile.actionId = this.actionId;
            profile.colleagueaNumber = this.colleagueaNumber;
            profile.forwardingNumber = this.forwardingNumber;
            profile.noReplyTime = this.noReplyTime;
            profile.model = this.model;
            return profile;
        }

        /**
         * Returns the pending value, not one from a built profile.
         */
        public String getColleagueaNumber() {
            return colleagueaNumber;
        }

        public String getForwardingNumber() {
            return forwardingNumber;
        }

        /**
         * Copies all five fields from the given profile, which must not be null or a
         * NullPointerException is thrown. For example, seeding from EMPTY and then setting a
         * forwarding number builds a profile that is no longer empty.
         */
        public void setProfile(CurrentProfileModel profile) {
            this.profile = profile;
            this.actionId = profile.actionId;
            this.model = profile.model;
            this.colleagueaNumber = profile.colleagueaNumber;
            this.forwardingNumber = profile.forwardingNumber;
            this.noReplyTime = profile.noReplyTime;
        }
    }
}
