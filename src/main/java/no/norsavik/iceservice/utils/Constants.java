package no.norsavik.iceservice.utils;

public class Constants {

    /**
     * Which help/FAQ and alert lists a user gets.
     */
    public enum SubscriptionType {
        SUBSCRIPTION_TYPE_UNKNOWN,
        SUBSCRIPTION_TYPE_BUSINESS,
        SUBSCRIPTION_TYPE_PRIVATE
    }

    private Constants() {
    }
}
