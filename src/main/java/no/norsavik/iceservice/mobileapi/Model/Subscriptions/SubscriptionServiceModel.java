/*
 * Describes one subscription service by its name, id, active flag, and monthly and setup fees.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

public class SubscriptionServiceModel {
    private String serviceName;
    private String serviceId;
    private boolean serviceActive;
    /**
     * Fees are Strings as received, so any currency or number formatting is left to the caller.
     */
    private String monthlyFee;
    private String setupFee;

    /**
     * Parameters are positional, with the boolean sitting between serviceId and the two fees.
     */
    public SubscriptionServiceModel(String serviceName, String serviceId, boolean serviceActive, String monthlyFee, String setupFee) {
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.serviceActive = serviceActive;
        this.monthlyFee = monthlyFee;
        this.setupFee = setupFee;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public boolean isServiceActive() {
        return serviceActive;
    }

    public String getMonthlyFee() {
        return monthlyFee;
    }

    public String getSetupFee() {
        return setupFee;
    }
}
