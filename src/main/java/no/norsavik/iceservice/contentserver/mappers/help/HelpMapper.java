/*
 * Turns help data objects into HelpModel instances, singly or from an array, through one private
 * factory that copies id, heading and body; a null single object maps to null.
 */
package no.norsavik.iceservice.contentserver.mappers.help;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.contentserver.dataobjects.HelpDO;
import no.norsavik.iceservice.contentserver.model.help.HelpModel;

public class HelpMapper {

    private HelpMapper() {}

    public static HelpModel map(HelpDO hdo) {
        if (hdo == null) {
            return null;
        }
        return createModelFromDO(hdo);
    }

    /**
     * A null array yields a new empty list; otherwise the list is presized and keeps array order.
     */
    public static List<HelpModel> map(HelpDO[] hdos) {
        if (hdos == null) {
            return new ArrayList<>();
        }
        List<HelpModel> list = new ArrayList<>(hdos.length);
        for (HelpDO hdo : hdos) {
            list.add(createModelFromDO(hdo));
        }
        return list;
    }

    @NonNull
    private static HelpModel createModelFromDO(HelpDO hdo) {
        return new HelpModel(hdo.getId(), hdo.getHeading(), hdo.getBody());
    }
}
