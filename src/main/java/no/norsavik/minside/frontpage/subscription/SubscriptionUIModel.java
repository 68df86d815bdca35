/*
 * Holds the fields the subscription card shows, set only through the nested Builder because the
 * constructor is private. Equality and hash code cover all five fields, and isEmpty compares
 * against the shared EMPTY instance.
 */
package no.norsavik.minside.frontpage.subscription;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionUIModel {

    /**
     * Sentinel placed at index 0 of the enabled-service list when no commitment period exists; the
     * view compares against it by value.
     */
    public static final String NO_COMMITMENT_PERIOD_SPECIFIED_INDICATOR = "No commitment period";

    /**
     * EMPTY leaves subscriptionId unset, so it takes the Builder's default of an empty string; all
     * five fields are therefore empty strings or an empty list.
     */
    public static SubscriptionUIModel EMPTY = SubscriptionUIModel.builder()
            .setName("")
            .setPuk("")
            .setProductCode("")
            .setEnabledServiceNames(new ArrayList<String>(0)).build();

    private String name;
    private String puk;
    private String productCode;
    private String subscriptionId;



    private List<String> enabledServiceNames;

    public String getName(){
        return name;
    }

    public String getPuk(){
        return puk;
    }

    public String getProductCode(){
       return productCode;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public List<String> getEnabledServiceNames(){
        return enabledServiceNames;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof SubscriptionUIModel)) return false;

        SubscriptionUIModel other = (SubscriptionUIModel) o;

        return Objects.equal(name, other.name)
            && Objects.equal(puk, other.puk)
            && Objects.equal(productCode, other.productCode)
            && Objects.equal(subscriptionId, other.subscriptionId)
            && Objects.equal(enabledServiceNames, other.enabledServiceNames);
    }

    /**
     * True only when every field equals EMPTY's: empty strings and an empty list. A model from
     * SubscriptionUIMapper always has at least one list entry, so it is never empty.
     */
    public boolean isEmpty(){
        return equals(EMPTY);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, puk, productCode, enabledServiceNames, subscriptionId);
    }

    private SubscriptionUIModel(){}

    public static class Builder{

        /**
         * Only subscriptionId gets the empty-string initializer; name, puk and productCode start
         * as null unless their setters are called.
         */
        private String name, puk, productCode, subscriptionId = "";

        private List<String> enabledServiceNames;

        private Builder(){}

        /**
         * Copies the builder's current values into a new model; the list reference is shared, so
         * later changes to that list show in the model.
         */
        public SubscriptionUIModel build(){
            SubscriptionUIModel subscriptionUIModel = new SubscriptionUIModel();
            subscriptionUIModel.name = name;
            subscriptionUIModel.puk = puk;
            subscriptionUIModel.productCode = productCode;
            subscriptionUIModel.enabledServiceNames = enabledServiceNames;
            subscriptionUIModel.subscriptionId = subscriptionId;
            return subscriptionUIModel;
        }

        public Builder setEnabledServiceNames(List<String> enabledServiceNames) {
            this.enabledServiceNames = enabledServiceNames;
            return this;
        }

        public Builder setProductCode(String productCode){
            this.productCode = productCode;
            return  this;
        }

        public Builder setSubscriptionID(String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return this;
        }

        public Builder setPuk(String puk){
            this.puk = puk;
            return this;
        }

        public Builder setName(String name){
            this.name = name;
            return this;
        }
    }

    public static Builder builder(){
        return new Builder();
    }
}
