/*
 * Builds a HelpFaqModel by handing its help and FAQ parts to HelpMapper and FaqMapper; a null
 * input gives null.
 */
package no.norsavik.iceservice.contentserver.mappers.help;

import android.support.annotation.NonNull;

import no.norsavik.iceservice.contentserver.dataobjects.HelpFaqDO;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;

public class HelpFaqMapper {

    private HelpFaqMapper() {}

    public static HelpFaqModel map(HelpFaqDO hfdo) {
        if (hfdo == null) {
            return null;
        }
        return createModelFromDO(hfdo);
    }

    @NonNull
    private static HelpFaqModel createModelFromDO(HelpFaqDO hfdo) {
        // Both getters go to the array overloads, so a missing help or FAQ array becomes an empty
        // list, not null.
        return new HelpFaqModel(HelpMapper.map(hfdo.getHelp()), FaqMapper.map(hfdo.getFaq()));
    }
}
