/*
 * List response holding a ServiceList array of SubscriptionServiceDO and a ProcessId string, each
 * null when its key is missing.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.SerializedName;

public class AvailableServicesDO {
    @SerializedName("ServiceList")
    private SubscriptionServiceDO[] serviceList;

    public SubscriptionServiceDO[] getServiceList() {
        return serviceList;
    }

    public String getProcessId() {
        return processId;
    }

    @SerializedName("ProcessId")
    private String processId;
}
