/*
 * Converts top-up bucket result data objects into AddTopupBucketModel instances, one at a time or
 * from an array into a list. Status, status text, error text and reference are copied across
 * unchanged.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.AddTopupBucketDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AddTopupBucketModel;

public class TopupBucketMapper {
    private TopupBucketMapper(){}

    public static AddTopupBucketModel map(AddTopupBucketDO atbdo){
        if(atbdo==null)
            return null;

        return createModelFromDO(atbdo);
    }

    /**
     * A null array yields an empty list. Otherwise there is one model per element in array order,
     * and a null element fails with NullPointerException.
     */
    public static List<AddTopupBucketModel> map(AddTopupBucketDO[] atbdos){
        if(atbdos==null)
            return new ArrayList<>();

        List<AddTopupBucketModel> models = new ArrayList<>(atbdos.length);
        for(AddTopupBucketDO atbdo: atbdos){
            models.add(createModelFromDO(atbdo));
        }
        return models;
    }

    @NonNull
    private static AddTopupBucketModel createModelFromDO(AddTopupBucketDO atbdo) {
        return new AddTopupBucketModel(
                atbdo.getStatus(),
                atbdo.getStatusText(),
                atbdo.getErrorText(),
                atbdo.getRef()
        );
    }
}
