/*
 * Turns FAQ data objects into FaqModel instances, singly or from an array, through one private
 * factory that copies title and body.
 */
package no.norsavik.iceservice.contentserver.mappers.help;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.contentserver.dataobjects.FaqDO;
import no.norsavik.iceservice.contentserver.model.help.FaqModel;

public class FaqMapper {

    private FaqMapper() {}

    public static FaqModel map(FaqDO fdo) {
        if (fdo == null) {
            return null;
        }
        return createModelFromDO(fdo);
    }

    /**
     * A null array yields a new empty list, never null; otherwise the output keeps array order, so
     * three entries give three models in the same order.
     */
    public static List<FaqModel> map(FaqDO[] fdos) {
        if (fdos == null) {
            return new ArrayList<>();
        }
        List<FaqModel> list = new ArrayList<>(fdos.length);
        for (FaqDO fdo : fdos) {
            list.add(createModelFromDO(fdo));
        }
        return list;
    }

    @NonNull
    private static FaqModel createModelFromDO(FaqDO fdo) {
        return new FaqModel(fdo.getTitle(), fdo.getBody());
    }
}
