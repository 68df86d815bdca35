/*
 * An immutable summary of one subscriber's usage that joins a domestic UsageModel, an abroad
 * UsageModel, a data-used percentage, a credit string and an EU-plus flag. Instances come only
 * from usage() followed by Builder setters and build(), because the constructor is private and the
 * fields are written only by build(). equals and hashCode both use all five fields, so two
 * summaries built from the same values are equal and hash alike.
 */
package no.norsavik.minside.frontpage.usage;

import com.google.common.base.Objects;

public class AllUsageModel {

    private UsageModel domestic;
    private UsageModel abroad;
    private Number usedDataPercentage;
    /**
     * Defaults to false here and in the Builder, so a summary built without setHasEuPlus reports
     * false.
     */
    private boolean hasEuPlus = false;
    private String credit;

    private AllUsageModel() {
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also returns false for null.
        if (!(o instanceof AllUsageModel)) {
            return false;
        }
        AllUsageModel that = (AllUsageModel) o;
        return Objects.equal(usedDataPercentage, that.usedDataPercentage) &&
                Objects.equal(domestic, that.domestic) &&
                Objects.equal(abroad, that.abroad) &&
                Objects.equal(hasEuPlus, that.hasEuPlus) &&
                Objects.equal(credit, that.credit);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, in a different order, which keeps hashCode
        // consistent with equals.
        return Objects.hashCode(usedDataPercentage, credit, domestic, abroad, hasEuPlus);
    }

    public static Builder usage() {
        return new Builder();
    }

    public String getCredit() {
        return credit;
    }

    public Number getUsedDataPercentage() {
        return usedDataPercentage;
    }

    public UsageModel getDomestic() {
        return domestic;
    }

    public UsageModel getAbroad() {
        return abroad;
    }

    public boolean hasEuPlus() {return hasEuPlus;}

    public static class Builder {
        private UsageModel domestic;
        private UsageModel abroad;
        private Number usedDataPercentage;
        private String credit;
        private boolean hasEuPlus = false;

        private Builder() {
        }

        /**
         * Copies the builder's current values into a new instance on each call, so setters called
         * after build() do not change a summary that was already built.
         */
        public AllUsageModel build() {
            AllUsageModel allUsageModel = new AllUsageModel();
            allUsageModel.credit = credit;
            allUsageModel.usedDataPercentage = usedDataPercentage;
            allUsageModel.domestic = domestic;
            allUsageModel.abroad = abroad;
            allUsageModel.hasEuPlus = hasEuPlus;
            return allUsageModel;
        }

        public Builder setCredit(String credit) {
            this.credit = credit;
            return this;
        }

        public Builder setUsedDataPercentage(Number usedDataPercentage) {
            this.usedDataPercentage = usedDataPercentage;
            return this;
        }

        public Builder setHasEuPlus(boolean hasEuPlus) {
            this.hasEuPlus = hasEuPlus;
            return this;
        }

        public Builder setDomestic(UsageModel domestic) {
            this.domestic = domestic;
            return this;
        }

        public Builder setAbroad(UsageModel abroad) {
            this.abroad = abroad;
            return this;
        }
    }

}
