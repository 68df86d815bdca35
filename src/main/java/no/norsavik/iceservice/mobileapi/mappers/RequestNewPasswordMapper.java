/*
 * Maps password-request responses to RequestNewPasswordModel, keeping the response text and a
 * success flag. A null single object gives null and a null array gives an empty list, with one
 * private builder behind both overloads.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.FetchNewPasswordDO;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.RequestNewPasswordModel;

public class RequestNewPasswordMapper {
    private RequestNewPasswordMapper() {}

    public static RequestNewPasswordModel map(FetchNewPasswordDO fetchNewPasswordDO) {
        if (fetchNewPasswordDO == null) {
            return null;
        }

        return createModelFromDO(fetchNewPasswordDO);
    }

    public static List<RequestNewPasswordModel> map(FetchNewPasswordDO[] fetchNewPasswordDOS) {
        if (fetchNewPasswordDOS == null) {
            return new ArrayList<>();
        }

        // Sized to the array length, with one model per element in input order.
        List<RequestNewPasswordModel> models = new ArrayList<>(fetchNewPasswordDOS.length);
        for (FetchNewPasswordDO requestNewPasswordDO : fetchNewPasswordDOS) {
            models.add(createModelFromDO(requestNewPasswordDO));
        }
        return models;
    }

    /**
     * The flag is set only when the response equals OK exactly; "Ok" or an empty string gives
     * false. A null response throws NullPointerException at equals, which ends a list mapping as
     * well.
     */
    @NonNull
    private static RequestNewPasswordModel createModelFromDO(FetchNewPasswordDO fetchNewPasswordDO) {
        return new RequestNewPasswordModel(
                fetchNewPasswordDO.getResponse(),
                fetchNewPasswordDO.getResponse().equals("OK"));
    }
}
