/*
 * Pairs a process id with the list of services offered under it, storing and returning both
 * exactly as passed to the constructor.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

import java.util.List;

public class AvailableServicesModel {
    private String processId;
    private List<SubscriptionServiceModel> serviceList;

    public AvailableServicesModel(String processId, List<SubscriptionServiceModel> serviceList) {
        this.processId = processId;
        this.serviceList = serviceList;
    }

    public List<SubscriptionServiceModel> getServiceList() {
        return serviceList;
    }

    public String getProcessId() {
        return processId;
    }
}
