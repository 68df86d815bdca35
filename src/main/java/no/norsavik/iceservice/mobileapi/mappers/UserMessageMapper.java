/*
 * Converts user message data objects into UserMessageModel instances, one at a time or from an
 * array into a list that keeps array order. Null input gives null or an empty list, and a null
 * array element throws NullPointerException.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.UserMessageDO;
import no.norsavik.iceservice.mobileapi.Model.UserMessageModel;

public class UserMessageMapper {
    private UserMessageMapper(){}

    public static UserMessageModel map(UserMessageDO umdo){
        if(umdo==null)
            return null;
        return createModelFromDO(umdo);
    }

    public static List<UserMessageModel> map(UserMessageDO[] umdos){
        if(umdos==null)
            return new ArrayList<>();
        List<UserMessageModel> models = new ArrayList<>(umdos.length);
        for(UserMessageDO umdo:umdos){
            models.add(createModelFromDO(umdo));
        }
        return models;
    }

    @NonNull
    private static UserMessageModel createModelFromDO(UserMessageDO umdo) {
        // All thirteen values go to the constructor by position with no conversion, so this order
        // must match the model's parameter list. Values of the same type would swap silently if
        // reordered.
        return new UserMessageModel(
                umdo.getMeldingID(),
                umdo.isMeldingLest(),
                umdo.getMeldingsEmne(),
                umdo.getMeldingText(),
                umdo.isPortalKanal(),
                umdo.isAppKanal(),
                umdo.getActionLink(),
                umdo.getActionLinkText(),
                umdo.getMeldingsKategori(),
                umdo.getMeldingEndretDato(),
                umdo.getMeldingEndretTid(),
                umdo.getPrioritet(),
                umdo.getMeldingUtgarDato()
        );
    }
}
