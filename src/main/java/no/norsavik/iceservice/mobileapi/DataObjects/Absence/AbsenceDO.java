/*
 * Holds one absence entry as JSON fields keyed ActionId, Id, ReasonId, Start and End, with
 * read-only getters. Instances are either filled by Gson from those keys or put together through
 * the nested Builder, whose setters each store one value and return the same builder so calls can
 * be chained before build().
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Absence;

import com.google.gson.annotations.SerializedName;

public class AbsenceDO {

    @SerializedName("ActionId")
    private String actionId;
    @SerializedName("Id")
    private String id;
    @SerializedName("ReasonId")
    private String reasonId;
    @SerializedName("Start")
    private String start;
    @SerializedName("End")
    private String end;

    public String getId() {
        return id;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * Mirrors the outer fields; any setter left uncalled leaves that value null in the built
     * object.
     */
    public static class Builder {
        private String id;
        private String reasonId;
        private String actionId;
        private String start;
        private String end;

        public Builder() {

        }

        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setReasonId(String reasonId) {
            this.reasonId = reasonId;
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
         * Copies the builder's current values into a new instance, so later setter calls don't
         * change objects already built and the builder can be reused.
         */
        public AbsenceDO build() {
            AbsenceDO ado = new AbsenceDO();
            ado.actionId = actionId;
            ado.reasonId = reasonId;
            ado.start = start;
            ado.end = end;
            ado.id = id;

            return ado;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
