/*
 * Wraps a single percentage value into UsedDataPercentageModel, for one data object or for an
 * array mapped to a list in order. Null input gives null or an empty list respectively.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Usage.UsedDataPercentageDO;
import no.norsavik.iceservice.mobileapi.Model.Usage.UsedDataPercentageModel;

public class UsedDataPercentageMapper {
    private UsedDataPercentageMapper(){}

    public static UsedDataPercentageModel map(UsedDataPercentageDO udpdo){
        if(udpdo==null)
            return null;
        return createModelFromDO(udpdo);
    }

    public static List<UsedDataPercentageModel> map(UsedDataPercentageDO[] udpdos){
        if(udpdos==null)
            return new ArrayList<>();
        List<UsedDataPercentageModel> models = new ArrayList<>(udpdos.length);
        for(UsedDataPercentageDO udpdo:udpdos){
            models.add(createModelFromDO(udpdo));
        }
        return models;
    }

    @NonNull
    private static UsedDataPercentageModel createModelFromDO(UsedDataPercentageDO udpdo) {
        // The percentage text may use a decimal comma, so "42,7" becomes "42.7" and parses to
        // 42.7f. Null or non-numeric text throws.
        return new UsedDataPercentageModel(
                Float.parseFloat(udpdo.getPercentage().replace(",", ".")));
    }
}
