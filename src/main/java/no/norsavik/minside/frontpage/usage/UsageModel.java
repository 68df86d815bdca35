/*
 * A value object of counters for one usage region: data, SMS, MMS and speech used and total, plus
 * subscription, top-up, rollover, transferred, remaining and gift figures. The private constructor
 * means every instance comes from usage() and Builder.build(), which copies all fifteen builder
 * fields. Fields left unset come out as zero or false. equals and hashCode cover the same fifteen
 * fields.
 */
package no.norsavik.minside.frontpage.usage;

import com.google.common.base.Objects;

public class UsageModel {
    private int dataUsed;
    private int dataTotal;
    private int subscriptionData;
    private int topupData;
    private int smsUsed;
    private int smsTotal;
    private int mmsUsed;
    private int mmsTotal;
    private int speechMinutesUsed;
    private int speechMinutesTotal;
    private boolean hasRollOver;
    private int dataTransferred;
    private int dataRemaining;
    private int giftableData;
    /**
     * The only float counter. Objects.equal boxes it into a Float, so NaN equals NaN while 0.0f
     * and -0.0f are treated as different.
     */
    private float giftsReceived;

    private UsageModel() {
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also makes null compare unequal.
        if (!(o instanceof UsageModel)) {
            return false;
        }
        UsageModel that = (UsageModel) o;
        // Primitive fields are autoboxed for Objects.equal, so ints compare by value.
        return Objects.equal(dataUsed, that.dataUsed) &&
                Objects.equal(smsUsed, that.smsUsed) &&
                Objects.equal(mmsUsed, that.mmsUsed) &&
                Objects.equal(dataTotal, that.dataTotal) &&
                Objects.equal(giftsReceived, that.giftsReceived) &&
                Objects.equal(smsTotal, that.smsTotal) &&
                Objects.equal(mmsTotal, that.mmsTotal) &&
                Objects.equal(dataTransferred, that.dataTransferred) &&
                Objects.equal(speechMinutesTotal, that.speechMinutesTotal) &&
                Objects.equal(dataRemaining, that.dataRemaining) &&
                Objects.equal(hasRollOver, that.hasRollOver) &&
                Objects.equal(subscriptionData, that.subscriptionData) &&
                Objects.equal(topupData, that.topupData) &&
                Objects.equal(giftableData, that.giftableData) &&
                Objects.equal(speechMinutesUsed, that.speechMinutesUsed);
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so models that are equal always
        // hash alike.
        return Objects.hashCode(
                dataUsed,
                smsUsed,
                mmsUsed,
                speechMinutesUsed,
                dataTotal,
                mmsTotal,
                smsTotal,
                speechMinutesTotal,
                hasRollOver,
                dataTransferred,
                dataRemaining,
                topupData,
                subscriptionData,
                giftableData,
                giftsReceived);
    }

    /**
     * Each call returns a fresh builder with every counter at zero.
     */
    public static Builder usage() {
        return new Builder();
    }

    public int getMmsUsed() {
        return mmsUsed;
    }

    public int getSmsUsed() {
        return smsUsed;
    }

    public int getDataTransferred() {
        return dataTransferred;
    }

    public float getGiftsReceived() {
        return giftsReceived;
    }

    public int getDataRemaining() {
        return dataRemaining;
    }

    public int getTopupData() {
        return topupData;
    }

    public int getGiftableData() {
        return giftableData;
    }

    public int getSubscriptionData() {
        return subscriptionData;
    }

    public int getSpeechMinutesUsed() {
        return speechMinutesUsed;
    }

    /**
     * UsageMapper never sets smsTotal, mmsTotal or speechMinutesTotal, so in the models it builds
     * these stay 0.
     */
    public int getSmsTotal() {
        return smsTotal;
    }

    public int getMmsTotal() {
        return mmsTotal;
    }

    public int getSpeechMinutesTotal() {
        return speechMinutesTotal;
    }

    public int getDataUsed() {
        return dataUsed;
    }

    public int getDataTotal() {
        return dataTotal;
    }

    public boolean hasRollOver() {
        return hasRollOver;
    }

    public static class Builder {
        /**
         * The explicit zero and false defaults are what build() copies for any setter that was not
         * called.
         */
        private int dataUsed = 0;
        private int mmsUsed = 0;
        private int smsUsed = 0;
        private int dataTotal = 0;
        private int speechMinutesUsed = 0;
        private int mmsTotal = 0;
        private int smsTotal = 0;
        private int dataTransferred = 0;
        private int dataRemaining = 0;
        private int speechMinutesTotal = 0;
        private boolean hasRollOver = false;
        private int subscriptionData = 0;
        private int topupData = 0;
        private int giftableData = 0;
        private float giftsReceived = 0;

        private Builder() {
        }

        /**
         * Copies a snapshot of the builder's values, so one builder can produce several
         * independent models.
         */
        public UsageModel build() {
            UsageModel model = new UsageModel();
            model.dataUsed = dataUsed;
            model.mmsUsed = mmsUsed;
            model.smsUsed = smsUsed;
            model.dataTotal = dataTotal;
            model.giftsReceived = giftsReceived;
            model.speechMinutesUsed = speechMinutesUsed;
            model.mmsTotal = mmsTotal;
            model.smsTotal = smsTotal;
            model.dataTransferred = dataTransferred;
            model.dataRemaining = dataRemaining;
            model.speechMinutesTotal = speechMinutesTotal;
            model.hasRollOver = hasRollOver;
            model.subscriptionData = subscriptionData;
            model.topupData = topupData;
            model.giftableData = giftableData;
            return model;
        }

        /**
         * Every setter returns this so that calls can be chained before build().
         */
        public Builder setDataUsed(int dataUsed) {
            this.dataUsed = dataUsed;
            return this;
        }

        public Builder setDataTotal(int dataTotal) {
            this.dataTotal = dataTotal;
            return this;
        }

        public Builder setMmsUsed(int mmsUsed) {
            this.mmsUsed = mmsUsed;
            return this;
        }

        public Builder setDataTransferred(int dataTransferred) {
            this.dataTransferred = dataTransferred;
            return this;
        }

        public Builder setDataRemaining(int dataRemaining) {
            this.dataRemaining = dataRemaining;
            return this;
        }

        /**
         * Unlike the other counters this setter takes a float, which matches the giftsReceived
         * field.
         */
        public Builder setGiftsReceived(float giftsReceived) {
            this.giftsReceived = giftsReceived;
            return this;
        }

        public Builder setSubscriptionData(int subscriptionData) {
            this.subscriptionData = subscriptionData;
            return this;
        }

        public Builder setTopupData(int topupData) {
            this.topupData = topupData;
            return this;
        }

        public Builder setGiftableData(int giftableData) {
            this.giftableData = giftableData;
            return this;
        }

        public Builder setHasRollOver(boolean hasRollOver) {
            this.hasRollOver = hasRollOver;
            return this;
        }

        public Builder setSmsUsed(int smsUsed) {
            this.smsUsed = smsUsed;
            return this;

        }

        public Builder setSmsTotal(int smsTotal) {
            this.smsTotal = smsTotal;
            return this;
        }

        public Builder setMmsTotal(int mmsTotal) {
            this.mmsTotal = mmsTotal;
            return this;
        }

        public Builder setSpeechMinutesTotal(int speechMinutesTotal) {
            this.speechMinutesTotal = speechMinutesTotal;
            return this;
        }

        public Builder setSpeechMinutesUsed(int speechMinutesUsed) {
            this.speechMinutesUsed = speechMinutesUsed;
            return this;
        }
    }
}
