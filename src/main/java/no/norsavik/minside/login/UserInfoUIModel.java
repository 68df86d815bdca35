/*
 * Holds a user's display details as a value object. The constructor is private, so instances come
 * only from the Builder, and the fields have getters but no setters. equals compares all eight
 * fields, hashCode uses seven of them, and EMPTY is the marker that isEmpty compares against.
 */
package no.norsavik.minside.login;

import com.google.common.base.Objects;

public class UserInfoUIModel {
    private String name;
    private String userId;
    private String msisdn;
    private String productId;
    private String subscriptionId;
    private boolean canGift;
    private boolean isCompanySubscription;
    private boolean mobileBedriftsPlan;

    /**
     * Subscription id and canGift are left at the Builder defaults.
     */
    public static UserInfoUIModel EMPTY = new UserInfoUIModel.Builder()
            .setIsCompanySubscription(false)
            .setMobileBedriftsPlan(false)
            .setMsisdn("")
            .setName("")
            .setProductID("")
            .setUserId("")
            .build();

    @Override
    public boolean equals(Object o) {
        // Also rejects null, since instanceof is false for it.
        if (!(o instanceof UserInfoUIModel)) {
            return false;
        }
        UserInfoUIModel other = (UserInfoUIModel)o;
        // Objects.equal treats two nulls as equal, so fields set to null through the Builder still
        // compare.
        return Objects.equal(msisdn, other.msisdn) &&
               Objects.equal(userId, other.userId) &&
               Objects.equal(productId, other.productId) &&
               Objects.equal(isCompanySubscription, other.isCompanySubscription) &&
               Objects.equal(mobileBedriftsPlan, other.mobileBedriftsPlan) &&
               Objects.equal(subscriptionId, other.subscriptionId) &&
               Objects.equal(canGift, other.canGift) &&
               Objects.equal(name, other.name);
    }

    public boolean isEmpty() {
        // True only when every compared field matches EMPTY. A model built without calling any
        // setter matches, because the Builder defaults equal EMPTY's values.
        return equals(EMPTY);
    }

    @Override
    public int hashCode() {
        // Leaves out mobileBedriftsPlan. This stays consistent with equals, since equal models
        // agree on every field used here.
        return Objects.hashCode(msisdn, userId, name, isCompanySubscription, productId, subscriptionId, canGift);
    }

    /**
     * Entry point for building a model, as UserInfoMapper does.
     */
    public static Builder user() {
        return new Builder();
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isCompanySubscription() {
        return isCompanySubscription;
    }

    public boolean canGift() {
        return canGift;
    }

    public boolean isMobileBedriftsPlan() {
        return mobileBedriftsPlan;
    }

    private UserInfoUIModel() {}

    /**
     * Collects values through chained setters, each returning the builder. Unset fields keep the
     * defaults below.
     */
    public static class Builder {
        private String msisdn = "";
        private String userId = "";
        private String name = "";
        private String productID = "";
        private boolean isCompanySubscription = false;
        private boolean mobileBedriftsPlan = false;
        private String subscriptionId = "";
        private boolean canGift = false;

        private Builder() {}

        public UserInfoUIModel build() {
            // Copies the current values into a new model, so later setter calls on the same
            // builder do not change models already built.
            UserInfoUIModel model = new UserInfoUIModel();
            model.msisdn = msisdn;
            model.userId = userId;
            model.productId = productID;
            model.name = name;
            model.canGift = canGift;
            model.isCompanySubscription = isCompanySubscription;
            model.mobileBedriftsPlan = mobileBedriftsPlan;
            model.subscriptionId = subscriptionId;
            return model;
        }

        public Builder setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCanGift(boolean canGift) {
            this.canGift = canGift;
            return this;
        }

        public Builder setMsisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setProductID(String productID) {
            this.productID = productID;
            return this;
        }

        public Builder setIsCompanySubscription(boolean isCompanySubscription) {
            this.isCompanySubscription = isCompanySubscription;
            return this;
        }

        public Builder setMobileBedriftsPlan(boolean mobileBedriftsPlan) {
            this.mobileBedriftsPlan = mobileBedriftsPlan;
            return this;
        }
    }
}
