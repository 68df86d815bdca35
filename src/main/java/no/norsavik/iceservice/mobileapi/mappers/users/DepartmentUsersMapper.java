/*
 * Converts department user data objects from the API layer into DepartmentUserModel instances,
 * either one at a time or from a whole array. Both public map overloads delegate to a single
 * private builder, so the field copying lives in one place.
 */
package no.norsavik.iceservice.mobileapi.mappers.users;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.DepartmentUsersDO;
import no.norsavik.iceservice.mobileapi.Model.users.DepartmentUserModel;

public class DepartmentUsersMapper {

    private DepartmentUsersMapper() {
    }

    /**
     * A null input yields null rather than a model, so callers must check the result.
     */
    public static DepartmentUserModel map(DepartmentUsersDO dudo) {
        if(dudo == null) {
            return null;
        }
        return createModelFromDO(dudo);
    }

    /**
     * A null array gives an empty list, and null elements are skipped, so the array [a, null, b]
     * maps to a list of two models.
     */
    public static List<DepartmentUserModel> map(DepartmentUsersDO[] dudos) {
        if(dudos == null) {
            return new ArrayList<>();
        }
        List<DepartmentUserModel> list = new ArrayList<>(dudos.length);
        for(DepartmentUsersDO dudo: dudos) {
            if(dudo != null) {
                list.add(createModelFromDO(dudo));
            }
        }
        return list;
    }

    /**
     * Values are passed by position, so their order here must match the DepartmentUserModel
     * constructor's parameters. Swapping two getters of the same type would still compile and
     * would silently put values in the wrong fields.
     */
    @NonNull
    private static DepartmentUserModel createModelFromDO(DepartmentUsersDO dudo) {
        return new DepartmentUserModel(dudo.getCompany(),
                dudo.getLogin(),
                dudo.getShortNumber(),
                dudo.getFirstName(),
                dudo.getLastName(),
                dudo.getDepartmentId(),
                dudo.getOutboundState(),
                dudo.getInboundState(),
                dudo.getEmail(),
                dudo.getNumberPlanId(),
                dudo.isBlocked(),
                dudo.getActiveProfile(),
                dudo.getSecretaryNumber(),
                dudo.isaSSubscription(),
                dudo.getuCCFNumber(),
                dudo.getDisplayNumber(),
                dudo.isShowCompanyDisplayNumber(),
                dudo.getNoReplyTimeFN(),
                dudo.getAbsenceID(),
                dudo.getFullNumber());
    }

}
