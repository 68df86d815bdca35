/*
 * Converts the service's AllDetailedUsageModel into the flat DetailedUsageUIModel used by the
 * detailed usage screen, and is applied to each emitted response through the Rx map step.
 */
package no.norsavik.minside.frontpage.usage.detailedusage;

import no.norsavik.iceservice.mobileapi.Model.Usage.AllDetailedUsageModel;
import no.norsavik.iceservice.mobileapi.Model.Usage.DetailedUsageModel;

import rx.functions.Func1;

public class DetailedUsageMapper implements Func1<AllDetailedUsageModel, DetailedUsageUIModel> {
    @Override
    public DetailedUsageUIModel call(AllDetailedUsageModel allDetailedUsageModel) {
        // The response holds one DetailedUsageModel for domestic use and one for international
        // use, each with minutes, data, SMS, MMS and content-service categories.
        DetailedUsageModel domestic = allDetailedUsageModel.getDomestic();
        DetailedUsageModel international = allDetailedUsageModel.getInternational();

        // Each category gives a pair, its total cost and its total summary, which the builder
        // stores as the cost and the amount (or minutes, for speech); international values become
        // the abroad fields, content services become the services fields, and the EU plus flag is
        // copied straight across before build produces the model.
        return DetailedUsageUIModel.usage()
                .setDomesticSpeechCost(domestic.getMinutes().getTotalCost())
                .setDomesticSpeechMinutes(domestic.getMinutes().getTotalSummary())
                .setDomesticDataCost(domestic.getData().getTotalCost())
                .setDomesticDataAmount(domestic.getData().getTotalSummary())
                .setDomesticSmsCost(domestic.getSms().getTotalCost())
                .setDomesticSmsAmount(domestic.getSms().getTotalSummary())
                .setDomesticMmsCost(domestic.getMms().getTotalCost())
                .setDomesticMmsAmount(domestic.getMms().getTotalSummary())
                .setDomesticServicesCost(domestic.getContentServices().getTotalCost())
                .setDomesticServicesAmount(domestic.getContentServices().getTotalSummary())
                .setAbroadSpeechCost(international.getMinutes().getTotalCost())
                .setAbroadSpeechMinutes(international.getMinutes().getTotalSummary())
                .setAbroadDataCost(international.getData().getTotalCost())
                .setAbroadDataAmount(international.getData().getTotalSummary())
                .setAbroadSmsCost(international.getSms().getTotalCost())
                .setAbroadSmsAmount(international.getSms().getTotalSummary())
                .setAbroadMmsCost(international.getMms().getTotalCost())
                .setAbroadMmsAmount(international.getMms().getTotalSummary())
                .setAbroadServicesCost(international.getContentServices().getTotalCost())
                .setAbroadServicesAmount(international.getContentServices().getTotalSummary())
                .setHasEuPlus(allDetailedUsageModel.hasEuPlus())
                .build();
    }
}
