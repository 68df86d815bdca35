/*
 * Holds one set of usage and billing figures for a subscription: a domestic and an international
 * DetailedUsageModel, unbilled usage as text, a monthly fee, invoices, product and user
 * identifiers, a subscription type and two flags. Every field is set once in the constructor and
 * only read back through getters, since there are no setters.
 */
package no.norsavik.iceservice.mobileapi.Model.Usage;

public class AllDetailedUsageModel {
    private DetailedUsageModel domestic;
    private DetailedUsageModel international;
    private String unbilledUsage;
    private Number monthlyFee;
    private Object[] invoices;
    private String productId;
    private String userName;
    private boolean hideDestination;
    private String subscriptionType;
    private boolean hasEuPlus;

    /**
     * Stores each argument as given, with no null checks and no copying. The invoices array is
     * kept by reference, so changes a caller makes to its elements show through getInvoices().
     */
    public AllDetailedUsageModel(DetailedUsageModel domestic, DetailedUsageModel international, String unbilledUsage, Number monthlyFee, Object[] invoices, String productId, String userName, boolean hideDestination, String subscriptionType, boolean hasEuPlus) {
        this.domestic = domestic;
        this.international = international;
        this.unbilledUsage = unbilledUsage;
        this.monthlyFee = monthlyFee;
        this.invoices = invoices;
        this.productId = productId;
        this.userName = userName;
        this.hideDestination = hideDestination;
        this.subscriptionType = subscriptionType;
        this.hasEuPlus = hasEuPlus;
    }

    public DetailedUsageModel getDomestic() {
        return domestic;
    }

    public DetailedUsageModel getInternational() {
        return international;
    }

    public String getUnbilledUsage() {
        return unbilledUsage;
    }

    public Number getMonthlyFee() {
        return monthlyFee;
    }

    public Object[] getInvoices() {
        return invoices;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isHideDestination() {
        return hideDestination;
    }

    public boolean hasEuPlus() {
        return hasEuPlus;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }
}
