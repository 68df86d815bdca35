/*
 * Converts a pair of subscription data and available-services data into a SubscriptionUIModel, as
 * one RxJava map step. The enabled-service list it builds always starts with a commitment entry,
 * either the formatted expiry date or
 * SubscriptionUIModel.NO_COMMITMENT_PERIOD_SPECIFIED_INDICATOR. The names of the active services
 * follow in their list order, so consumers read entry 0 as commitment info.
 */
package no.norsavik.minside.frontpage.subscription;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AvailableServicesModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.SubscriptionServiceModel;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.functions.Func1;

public class SubscriptionUIMapper implements Func1<Pair<SubscriptionModel, AvailableServicesModel>, SubscriptionUIModel>{

    @Override
    public SubscriptionUIModel call(Pair<SubscriptionModel, AvailableServicesModel> model) {
        SubscriptionModel  subscriptionModel = model.first;
        AvailableServicesModel availableServicesModel = model.second;

        List<String> enabledServiceNames = new ArrayList<>();

        //Add commitment period info
        if(subscriptionModel.getCommitmentPeriod() != null && !subscriptionModel.getCommitmentPeriod().isEmpty()){
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd. MMM YYYY");
            enabledServiceNames.add(formatter.print(subscriptionModel.getCommitmentPeriodExpires()));
        }else {
            enabledServiceNames.add(SubscriptionUIModel.NO_COMMITMENT_PERIOD_SPECIFIED_INDICATOR);
        }
        // A null services model leaves only the commitment entry; with three services of which two
        // are active, the list ends with three entries.
        if(availableServicesModel != null) {
            for (SubscriptionServiceModel service : availableServicesModel.getServiceList()) {
                if (service.isServiceActive()) {
                    enabledServiceNames.add(service.getServiceName());
                }
            }
        }
        return SubscriptionUIModel.builder()
                .setName(subscriptionModel.getName())
                .setPuk(subscriptionModel.getPuk())
                .setProductCode(subscriptionModel.getProductCode())
                .setSubscriptionID(subscriptionModel.getSubscriptionID())
                .setEnabledServiceNames(enabledServiceNames).build();
    }
}
