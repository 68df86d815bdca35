/*
 * Wraps a single percentage as a Number, set once and read through one getter; no range is
 * checked.
 */
package no.norsavik.iceservice.mobileapi.Model.Usage;

public class UsedDataPercentageModel {
    private Number percentage;

    public UsedDataPercentageModel(Number percentage) {
        this.percentage = percentage;
    }

    public Number getPercentage() {
        return percentage;
    }
}
