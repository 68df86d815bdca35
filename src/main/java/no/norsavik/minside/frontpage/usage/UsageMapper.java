/*
 * An RxJava Func1 that maps the service's UsageStatusModel into an AllUsageModel. Domestic counts
 * fill one UsageModel. The four abroad cost figures go into the used fields of a second
 * UsageModel. Unbilled usage, the percentage and the EU-plus flag go to the top level.
 */
package no.norsavik.minside.frontpage.usage;

import no.norsavik.iceservice.mobileapi.Model.Usage.UsageStatusModel;

import rx.functions.Func1;

public class UsageMapper implements Func1<UsageStatusModel, AllUsageModel> {

    @Override
    public AllUsageModel call(UsageStatusModel usageStatusModel) {
        // Each Number is narrowed with intValue(), which drops fractions: 3.7 becomes 3. This
        // includes giftsReceived, even though its setter accepts a float. A null getter result
        // would throw here.
        UsageModel domesticUsage = UsageModel.usage()
                .setMmsUsed(usageStatusModel.getDomesticMmsUsed().intValue())
                .setSmsUsed(usageStatusModel.getDomesticSmsUsed().intValue())
                .setDataUsed(usageStatusModel.getDomesticDataUsed().intValue())
                .setDataTransferred(usageStatusModel.getDomesticDataTransferred().intValue())
                .setDataRemaining(usageStatusModel.getDomesticDataRemaining().intValue())
                .setSubscriptionData(usageStatusModel.getIncludedQuota().intValue())
                .setTopupData(usageStatusModel.getVolumeOfTopups().intValue())
                .setHasRollOver(usageStatusModel.getHasRollOver())
                .setSpeechMinutesUsed(usageStatusModel.getDomesticMinutesUsed().intValue())
                .setDataTotal(usageStatusModel.getDomesticDataTotal().intValue())
                .setGiftableData(usageStatusModel.getGiftableData().intValue())
                .setGiftsReceived(usageStatusModel.getReceivedGifts().intValue()).build();

        // Abroad costs are stored in the used-count fields. Every other field keeps the builder
        // default of zero or false.
        UsageModel abroadUsage = UsageModel.usage()
                .setMmsUsed(usageStatusModel.getAbroadMmsCost().intValue())
                .setSmsUsed(usageStatusModel.getAbroadSmsCost().intValue())
                .setDataUsed(usageStatusModel.getAbroadDataCost().intValue())
                .setSpeechMinutesUsed(usageStatusModel.getAbroadMinutesCost().intValue()).build();
        // The percentage is passed on as a Number without conversion. ProgressBar takes an int
        // percentage, so callers convert it themselves.
        return AllUsageModel.usage()
                .setCredit(usageStatusModel.getUnbilledUsage())
                .setUsedDataPercentage(usageStatusModel.getPercentage())
                .setAbroad(abroadUsage)
                .setHasEuPlus(usageStatusModel.getHasEuPlus())
                .setDomestic(domesticUsage).build();
    }
}
