/*
 * Holds the help and FAQ lists and round-trips them through Gson JSON; equality and emptiness are
 * both decided by comparing serialized JSON text.
 */
package no.norsavik.iceservice.contentserver.model.help;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class HelpFaqModel {
    /**
     * Shared sentinel with two empty lists, returned by fromJsonString when Gson gives null and
     * compared against by isEmpty.
     */
    public static HelpFaqModel EMPTY = new HelpFaqModel(new ArrayList<>(), new ArrayList<>());

    private List<HelpModel> helpModels;
    private List<FaqModel> faqModels;

    /**
     * True only when this model's JSON equals EMPTY's, so null lists, which Gson omits from
     * output, do not count as empty.
     */
    public boolean isEmpty() {
        return equals(EMPTY);
    }

    public HelpFaqModel(List<HelpModel> helpModels, List<FaqModel> faqModels) {
        this.helpModels = helpModels;
        this.faqModels = faqModels;
    }

    public List<FaqModel> getFaqModels() {
        return faqModels;
    }

    public List<HelpModel> getHelpModels() {
        return helpModels;
    }

    public String getJsonString() {
        return new GsonBuilder().create().toJson(this);
    }

    public static HelpFaqModel fromJsonString(String json) {
        // Malformed JSON makes Gson throw, and that exception is not caught here.
        HelpFaqModel model = new GsonBuilder().create().fromJson(json, HelpFaqModel.class);
        if (model != null) {
            return model;
        }
        return EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof HelpFaqModel)) return false;

        HelpFaqModel other = (HelpFaqModel) o;
        return getJsonString().equals(other.getJsonString());
    }
}
