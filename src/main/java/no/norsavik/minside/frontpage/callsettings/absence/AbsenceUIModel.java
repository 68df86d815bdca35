/*
 * Value object for one absence entry with nine string fields. It is filled either by Gson from
 * JSON keys of the same names or through the Builder, since the constructor is private. equals and
 * hashCode cover all nine fields, which AbsenceListAdapter.removeAt and isEmpty rely on.
 */
package no.norsavik.minside.frontpage.callsettings.absence;

import com.google.gson.annotations.SerializedName;

public class AbsenceUIModel {

    /**
     * Every field is an empty string except id, which the chain never sets and so stays null; a
     * model counts as empty only when it matches this exactly, id included.
     */
    public static AbsenceUIModel EMPTY = new Builder()
            .setActionId("")
            .setActionName("")
            .setReasonId("")
            .setReasonName("")
            .setStart("")
            .setEnd("")
            .setForwardingNumber("")
            .setColleagueNumber("")
            .build();

    /**
     * Gson reads each field from the JSON key named in its annotation, which here is always the
     * same as the field name.
     */
    @SerializedName("actionId")
    private String actionId;

    @SerializedName("actionName")
    private String actionName;

    @SerializedName("reasonId")
    private String reasonId;

    @SerializedName("reasonName")
    private String reasonName;

    @SerializedName("start")
    private String start;

    @SerializedName("end")
    private String end;

    @SerializedName("id")
    private String id;

    @SerializedName("forwardingNumber")
    private String forwardingNumber;

    @SerializedName("colleagueNumber")
    private String colleagueNumber;

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getForwardingNumber() {
        return forwardingNumber;
    }

    public String getColleagueNumber() {
        return colleagueNumber;
    }


    @Override
    public String toString() {
        // Lists every field, with null ones printed as the word null.
        return "AbsenceUIModel{" +
                "actionId='" + actionId + '\'' +
                ", actionName='" + actionName + '\'' +
                ", reasonId='" + reasonId + '\'' +
                ", reasonName='" + reasonName + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", id='" + id + '\'' +
                ", fowardingNumber='" + forwardingNumber + '\'' +
                ", colleagueNumber='" + colleagueNumber + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Each field is compared null-safely: two nulls match, but a null against a value does
        // not.
        if (this == o) return true;
        if (!(o instanceof AbsenceUIModel)) return false;

        AbsenceUIModel that = (AbsenceUIModel) o;

        if (actionId != null ? !actionId.equals(that.actionId) : that.actionId != null) return false;
        if (actionName != null ? !actionName.equals(that.actionName) : that.actionName != null)
            return false;
        if (reasonId != null ? !reasonId.equals(that.reasonId) : that.reasonId != null)
            return false;
        if (reasonName != null ? !reasonName.equals(that.reasonName) : that.reasonName != null)
            return false;
        if (forwardingNumber != null ? !forwardingNumber.equals(that.forwardingNumber) : that.forwardingNumber != null)
            return false;
        if (colleagueNumber != null ? !colleagueNumber.equals(that.colleagueNumber) : that.colleagueNumber != null)
            return false;
        if (start != null ? !start.equals(that.start) : that.start != null)
            return false;
        if (end != null ? !end.equals(that.end) : that.end != null)
            return false;
        // The final check on id returns true only when both ids are null or equal.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        // Combines the same nine fields as equals using the usual multiplier 31, with null
        // counting as 0, so equal models hash equally; a model with every field null hashes to 0.
        int result = actionId != null ? actionId.hashCode() : 0;
        result = 31 * result + (actionName != null ? actionName.hashCode() : 0);
        result = 31 * result + (reasonId != null ? reasonId.hashCode() : 0);
        result = 31 * result + (reasonName != null ? reasonName.hashCode() : 0);
        result = 31 * result + (forwardingNumber != null ? forwardingNumber.hashCode() : 0);
        result = 31 * result + (colleagueNumber != null ? colleagueNumber.hashCode() : 0);
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Fields left unset stay null in the built model.
     */
    public static class Builder {

        private String actionId;

        private String actionName;

        private String reasonId;

        private String reasonName;

        private String start;

        private String end;

        private String id;

        private String forwardingNumber;

        private String colleagueNumber;

        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setForwardingNumber(String fowardingNumber) {
            this.forwardingNumber = fowardingNumber;
            return this;
        }

        public Builder setColleagueNumber(String colleagueNumber) {
            this.colleagueNumber = colleagueNumber;
            return this;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setReasonId(String reasonId) {
            this.reasonId = reasonId;
            return this;
        }

        public Builder setReasonName(String reasonName) {
            this.reasonName = reasonName;
            return this;
        }

        public Builder setStart(String start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(String end) {
            this.end = end;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Copies the current values into a fresh model, so one builder can make several models,
         * and later setter calls do not change models already built.
         */
        public AbsenceUIModel build() {
            AbsenceUIModel model = new AbsenceUIModel();
            model.actionId = actionId;
            model.actionName = actionName;
            model.reasonId = reasonId;
            model.reasonName = reasonName;
            model.start = start;
            model.end = end;
            model.id = id;
            model.forwardingNumber = forwardingNumber;
            model.colleagueNumber = colleagueNumber;
            return model;
        }

    }

    public boolean isEmpty() {
        // Compares with EMPTY using equals, so a model whose fields are all empty strings but that
        // carries an id is not empty.
        return this.equals(AbsenceUIModel.EMPTY);
    }

    /**
     * Shorthand for new Builder(); each call returns an independent builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Private, so code outside this class can only make models through the Builder; Gson still
     * reaches it by reflection.
     */
    private AbsenceUIModel() {
    }

}
