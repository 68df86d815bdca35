/*
 * Carries one usage category: an array of usage entries plus summary, cost and count totals, all
 * three held as strings rather than numbers.
 */
package no.norsavik.iceservice.mobileapi.Model.Usage;

public class UsageDetailsModel {

    private Object[] usageData;
    private String totalSummary;
    private String totalCost;
    private String totalCount;

    /**
     * Each call makes a new zero-length array and three empty strings, so callers can loop over
     * and print the result without null checks.
     */
    public static UsageDetailsModel EMPTY() {
        return new UsageDetailsModel(new Object[0], "", "", "");
    }

    public UsageDetailsModel(Object[] usageData, String totalSummary, String totalCost, String totalCount) {
        this.usageData = usageData;
        this.totalSummary = totalSummary;
        this.totalCost = totalCost;
        this.totalCount = totalCount;
    }

    public Object[] getUsageData() {
        return usageData;
    }

    public String getTotalSummary() {
        return totalSummary;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
