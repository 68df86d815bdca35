/*
 * Builds an AllDetailedUsageModel from one usage data object by splitting its flat getters into
 * two DetailedUsageModel groups, domestic and abroad. Each group holds six UsageDetailsModel
 * parts: minutes, data, SMS, MMS, events and content services. Each part is filled from the
 * category's items, a total, the total cost and a count. The two groups are then combined with
 * account-level values such as unbilled usage, monthly fee, invoices and subscription details,
 * which pass through unchanged.
 */
package no.norsavik.iceservice.mobileapi.mappers.Usage;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Usage.DetailedUsageDO;
import no.norsavik.iceservice.mobileapi.Model.Usage.AllDetailedUsageModel;
import no.norsavik.iceservice.mobileapi.Model.Usage.DetailedUsageModel;
import no.norsavik.iceservice.mobileapi.Model.Usage.UsageDetailsModel;

public class DetailedUsageMapper
{
    private DetailedUsageMapper() { }

    public static AllDetailedUsageModel map(DetailedUsageDO dudo)
    {
        if (dudo == null) { return null; }
        return createModelFromDO(dudo);
    }

    public static List<AllDetailedUsageModel> map(DetailedUsageDO[] dudos)
    {
        // A null array yields an empty list, while the single-object overload yields null for a
        // null object.
        if (dudos == null) { return new ArrayList<>(); }

        List<AllDetailedUsageModel> list = new ArrayList<>(dudos.length);
        for (DetailedUsageDO o : dudos)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    @NonNull
    private static AllDetailedUsageModel createModelFromDO(DetailedUsageDO o)
    {
        // Each UsageDetailsModel takes four positional values: the items, a total amount, the
        // total cost and a count. For minutes, the total slot carries the summed duration and the
        // count slot carries the number of entries.
        UsageDetailsModel domestic_minutes = new UsageDetailsModel
                (
                        o.getDomesticMinutes(),
                        o.getDomesticMinutesTotalDuration(),
                        o.getDomesticMinutesTotalCost(),
                        o.getDomesticMinutesTotalCount()
                );

        // For data, the total slot carries the megabyte total rather than a count.
        UsageDetailsModel domestic_data = new UsageDetailsModel
                (
                        o.getDomesticData(),
                        o.getDomesticDataTotalMB(),
                        o.getDomesticDataTotalCost(),
                        o.getDomesticDataTotalCount()
                );

        // SMS takes the combined events-and-SMS count as its total and its own SMS count as its
        // count. Events below use the reverse pairing.
        UsageDetailsModel domestic_sms = new UsageDetailsModel
                (
                        o.getDomesticSms(),
                        o.getDomesticEventsAndSmsCombinedTotalCount(),
                        o.getDomesticSmsTotalCost(),
                        o.getDomesticSmsTotalCount()
                );

        // Categories without a separate measure, such as MMS, pass the same count in both the
        // total and the count slots.
        UsageDetailsModel domestic_mms = new UsageDetailsModel
                (
                        o.getDomesticMms(),
                        o.getDomesticMmsTotalCount(),
                        o.getDomesticMmsTotalCost(),
                        o.getDomesticMmsTotalCount()
                );

        UsageDetailsModel domestic_events = new UsageDetailsModel
                (
                        o.getDomesticEvents(),
                        o.getDomesticEventsTotalCount(),
                        o.getDomesticEventsTotalCost(),
                        o.getDomesticEventsAndSmsCombinedTotalCount()
                );

        UsageDetailsModel domestic_content_services = new UsageDetailsModel
                (
                        o.getDomesticContentServices(),
                        o.getDomesticContentServicesTotalCount(),
                        o.getDomesticContentServicesTotalCost(),
                        o.getDomesticContentServicesTotalCount()
                );

        DetailedUsageModel domestic = new DetailedUsageModel
                (
                        domestic_minutes,
                        domestic_data,
                        domestic_sms,
                        domestic_mms,
                        domestic_events,
                        domestic_content_services
                );

        UsageDetailsModel abroad_minutes = new UsageDetailsModel
                (
                        o.getAbroadMinutes(),
                        o.getAbroadMinutesTotalDuration(),
                        o.getAbroadMinutesTotalCost(),
                        o.getAbroadMinutesTotalCount()
                );

        UsageDetailsModel abroad_data = new UsageDetailsModel
                (
                        o.getAbroadData(),
                        o.getAbroadDataTotalMB(),
                        o.getAbroadDataTotalCost(),
                        o.getAbroadDataTotalCount()
                );

        UsageDetailsModel abroad_sms = new UsageDetailsModel
                (
                        o.getAbroadSms(),
                        o.getAbroadSmsTotalCount(),
                        o.getAbroadSmsTotalCost(),
                        o.getAbroadSmsTotalCount()
                );

        UsageDetailsModel abroad_mms = new UsageDetailsModel
                (
                        o.getAbroadMms(),
                        o.getAbroadMmsTotalCount(),
                        o.getAbroadMmsTotalCost(),
                        o.getAbroadMmsTotalCount()
                );

        // No abroad events are read from the data object. The empty instance keeps the abroad
        // group at six parts, so DetailedUsageModel receives the same shape as for domestic.
        UsageDetailsModel abroad_events = UsageDetailsModel.EMPTY();

        UsageDetailsModel abroad_content_services = new UsageDetailsModel
                (
                        o.getAbroadContentServices(),
                        o.getAbroadContentServicesTotalCount(),
                        o.getAbroadContentServicesTotalCost(),
                        o.getAbroadContentServicesTotalCount()
                );

        // The argument order must match DetailedUsageModel's constructor: minutes, data, SMS, MMS,
        // events, content services. This is the same order used for domestic.
        DetailedUsageModel abroad = new DetailedUsageModel
                (
                        abroad_minutes,
                        abroad_data,
                        abroad_sms,
                        abroad_mms,
                        abroad_events,
                        abroad_content_services
                );

        // Domestic comes before abroad. The remaining arguments are copied straight from the data
        // object, including the hideDestination and EU plus flags.
        return new AllDetailedUsageModel
                (
                        domestic,
                        abroad,
                        o.getUnbilledUsage(),
                        o.getMonthlyFee(),
                        o.getInvoices(),
                        o.getProductId(),
                        o.getUserName(),
                        o.isHideDestination(),
                        o.getSubscriptionType(),
                        o.hasEuPlus()
                );
    }
}
