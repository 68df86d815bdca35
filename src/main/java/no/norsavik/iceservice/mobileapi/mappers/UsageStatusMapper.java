/*
 * Turns the text-heavy UsageStatusDO into a typed UsageStatusModel, parsing numeric strings into
 * floats and ints as it copies them. A single object maps to one model or null, and an array maps
 * to a list in the same order. Every conversion runs in createModelFromUsageStatusDO, so any
 * parsed field that is null or not a number aborts the whole mapping with an exception. In the
 * array form, no partial list is returned.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Usage.UsageStatusDO;
import no.norsavik.iceservice.mobileapi.Model.Usage.UsageStatusModel;

public class UsageStatusMapper {
    private UsageStatusMapper(){}

    public static UsageStatusModel map(UsageStatusDO usdo){
        if (usdo==null)
            return null;
        return createModelFromUsageStatusDO(usdo);
    }

    /**
     * A null array returns an empty list, not null, so callers can iterate the result without
     * checking.
     */
    public static List<UsageStatusModel> map(UsageStatusDO[] usdos){
        if (usdos==null)
            return new ArrayList<>();

        List<UsageStatusModel> models = new ArrayList<>(usdos.length);
        for(UsageStatusDO usdo: usdos){
            models.add(createModelFromUsageStatusDO(usdo));
        }
        return models;
    }

    @NonNull
    private static UsageStatusModel createModelFromUsageStatusDO(UsageStatusDO usdo) {
        // The model is built through setters, so any model field not set below keeps the model's
        // own default.
        UsageStatusModel usageStatusModel = new UsageStatusModel();
        usageStatusModel.setSubscriptionType(usdo.getSubscriptionType());
        // Decimal values may arrive with a comma as separator, which Float.parseFloat does not
        // accept. Replacing it first turns "12,5" into "12.5", which parses to 12.5f. A value
        // already using a point passes through unchanged.
        usageStatusModel.setDomesticDataTotal(Float.parseFloat(usdo.getDomesticDataTotal().replace(",",".")));
        usageStatusModel.setDomesticDataUsed(Float.parseFloat(usdo.getDomesticDataUsed().replace(",",".")));
        usageStatusModel.setDomesticDataRemaining(Float.parseFloat(usdo.getDomesticDataRemaining().replace(",", ".")));
        // Count fields are parsed with Integer.parseInt and get no comma replacement, so they must
        // be plain whole numbers such as "120". Text like "120,0", or an empty string, throws
        // NumberFormatException.
        usageStatusModel.setDomesticMinutesTotal(Integer.parseInt(usdo.getDomesticMinutesTotal()));
        usageStatusModel.setDomesticMinutesUsed(Integer.parseInt(usdo.getDomesticMinutesUsed()));
        usageStatusModel.setDomesticMinutesRemaining(Integer.parseInt(usdo.getDomesticMinutesRemaining()));
        usageStatusModel.setDomesticEventsTotal(Integer.parseInt(usdo.getDomesticEventsTotal()));
        usageStatusModel.setDomesticEventsUsed(Integer.parseInt(usdo.getDomesticEventsUsed()));
        usageStatusModel.setDomesticEventsRemaining(Integer.parseInt(usdo.getDomesticEventsRemaining()));
        usageStatusModel.setDomesticSmsTotal(Integer.parseInt(usdo.getDomesticSmsTotal()));
        usageStatusModel.setDomesticSmsUsed(Integer.parseInt(usdo.getDomesticSmsUsed()));
        usageStatusModel.setDomesticSmsRemaining(Integer.parseInt(usdo.getDomesticSmsRemaining()));
        usageStatusModel.setDomesticMmsTotal(Integer.parseInt(usdo.getDomesticMmsTotal()));
        usageStatusModel.setDomesticMmsUsed(Integer.parseInt(usdo.getDomesticMmsUsed()));
        usageStatusModel.setDomesticMmsRemaining(Integer.parseInt(usdo.getDomesticMmsRemaining()));
        usageStatusModel.setDomesticContentServicesCost(Float.parseFloat(usdo.getDomesticContentServicesCost().replace(",", ".")));
        usageStatusModel.setDomesticContentServicesUsed(Integer.parseInt(usdo.getDomesticContentServicesUsed()));
        // Several targets take values from differently named sources: the included quota comes
        // from initial subscription data, and below, the top-up volume comes from top-up data and
        // the giftable data from the remaining rollover. These values are passed through without
        // parsing.
        usageStatusModel.setIncludedQuota(usdo.getInitialSubscriptionData());
        usageStatusModel.setUnbilledUsage(usdo.getUnbilledUsage());
        usageStatusModel.setProductDescription(usdo.getProductDescription());
        usageStatusModel.setCustomerClassification(usdo.getCustomerClassification());
        usageStatusModel.setLanguage(usdo.getLanguage());
        usageStatusModel.setStatusCode(usdo.getStatusCode());
        usageStatusModel.setNumberOfTopups(Integer.parseInt(usdo.getNumberOfTopups()));
        usageStatusModel.setVolumeOfTopups(usdo.getTopUpData());
        usageStatusModel.setProfileId(usdo.getProfileId());
        // The abroad data limit is parsed as an int, while abroad data used and the costs below
        // are parsed as floats. A limit with a decimal part therefore fails here.
        usageStatusModel.setAbroadDataLimit(Integer.parseInt(usdo.getAbroadDataLimit()));
        usageStatusModel.setAbroadDataUsed(Float.parseFloat(usdo.getAbroadDataUsed().replace(",", ".")));
        usageStatusModel.setAbroadDataCost(Float.parseFloat(usdo.getAbroadDataCost().replace(",", ".")));
        usageStatusModel.setAbroadMinutesUsed(Integer.parseInt(usdo.getAbroadMinutesUsed()));
        usageStatusModel.setAbroadMinutesCost(Float.parseFloat(usdo.getAbroadMinutesCost().replace(",", ".")));
        usageStatusModel.setAbroadSmsUsed(Integer.parseInt(usdo.getAbroadSmsUsed()));
        usageStatusModel.setAbroadSmsCost(Float.parseFloat(usdo.getAbroadSmsCost().replace(",", ".")));
        usageStatusModel.setAbroadMmsUsed(Integer.parseInt(usdo.getAbroadMmsUsed()));
        usageStatusModel.setAbroadMmsCost(Float.parseFloat(usdo.getAbroadMmsCost().replace(",", ".")));
        usageStatusModel.setAbroadContentServicesCost(Float.parseFloat(usdo.getAbroadContentServicesCost().replace(",", ".")));
        usageStatusModel.setAbroadContentServicesUsed(Integer.parseInt(usdo.getAbroadContentServicesUsed()));
        usageStatusModel.setMessageUsageIsPooled(usdo.isMessageUsageIsPooled());
        usageStatusModel.setPercentage(Float.parseFloat(usdo.getPercentage().replace(",", ".")));
        // Rolled-over data is read as an object and converted with floatValue, so a null value
        // throws NullPointerException.
        usageStatusModel.setDomesticDataTransferred(usdo.getDataRolledOver().floatValue());
        usageStatusModel.setHasRollOver(usdo.hasRollOver());
        usageStatusModel.setHasEuPlus(usdo.hasEuPlus());
        usageStatusModel.setReceivedGifts(usdo.getGiftsReceived());
        usageStatusModel.setGiftableData(usdo.getRolloverRemaining());
        return usageStatusModel;
    }
}
