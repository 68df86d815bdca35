/*
 * Converts generic POST responses into GeneralPostRequestResponseModel, which keeps the raw
 * response text together with a success flag. A null single object gives null and a null array
 * gives an empty list, and both overloads go through one private builder.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.GeneralPostRequestResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;

public class GeneralResponseMapper {
    private GeneralResponseMapper() {}

    public static GeneralPostRequestResponseModel map(GeneralPostRequestResponseDO generalPostRequestResponseDO) {
        if (generalPostRequestResponseDO == null) {
            return null;
        }

        return createModelFromDO(generalPostRequestResponseDO);
    }

    public static List<GeneralPostRequestResponseModel> map(GeneralPostRequestResponseDO[] generalPostRequestResponseDOS) {
        if (generalPostRequestResponseDOS == null) {
            return new ArrayList<>();
        }

        // Sized to the array length, with one model per element in input order.
        List<GeneralPostRequestResponseModel> models = new ArrayList<>(generalPostRequestResponseDOS.length);
        for (GeneralPostRequestResponseDO requestNewPasswordDO : generalPostRequestResponseDOS) {
            models.add(createModelFromDO(requestNewPasswordDO));
        }
        return models;
    }

    /**
     * Success is true only for the exact, case-sensitive text OK. For example, "ok" or "OK " gives
     * false. A null response throws NullPointerException at equals, which ends a list mapping as
     * well.
     */
    @NonNull
    private static GeneralPostRequestResponseModel createModelFromDO(GeneralPostRequestResponseDO fetchNewPasswordDO) {
        return new GeneralPostRequestResponseModel(
                fetchNewPasswordDO.getResponse(),
                fetchNewPasswordDO.getResponse().equals("OK"));
    }
}
