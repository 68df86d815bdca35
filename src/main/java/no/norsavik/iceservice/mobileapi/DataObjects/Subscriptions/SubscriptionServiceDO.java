package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

/**
 * One service option: name, id, active flag, monthly fee and setup fee. Fees are strings, so no
 * amount parsing happens here, and ServiceActive is a primitive that reads as false when missing.
 */
public class SubscriptionServiceDO {
    @SerializedName("ServiceName")
    private String serviceName;

    @SerializedName("ServiceActive")
    private boolean serviceActive;

    @SerializedName("ServiceId")
    private String serviceId;

    @SerializedName("MonthlyFee")
    private String monthlyFee;

    @SerializedName("SetupFee")
    private String setupFee;

    public String getServiceName() {
        return serviceName;
    }

    public boolean isServiceActive() {
        return serviceActive;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMonthlyFee() {
        return monthlyFee;
    }

    public String getSetupFee() {
        return setupFee;
    }
}
