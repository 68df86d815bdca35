/*
 * Converts department data objects into DepartmentsModel instances by copying the department id,
 * parent department and name; the single and array overloads share one private builder.
 */
package no.norsavik.iceservice.mobileapi.mappers.users;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.DepartmentsDO;
import no.norsavik.iceservice.mobileapi.Model.users.DepartmentsModel;

public class DepartmentsMapper {

    private DepartmentsMapper() {}

    /**
     * Null in gives null out.
     */
    public static DepartmentsModel map(DepartmentsDO ddo) {
        if(ddo == null) {
            return null;
        }
        return createModelFromDO(ddo);
    }

    /**
     * A null array returns an empty list, and null entries are dropped, so the result can be
     * shorter than the input.
     */
    public static List<DepartmentsModel> map(DepartmentsDO[] ddos) {
        if(ddos == null) {
            return new ArrayList<>();
        }
        List<DepartmentsModel> list = new ArrayList<>(ddos.length);
        for(DepartmentsDO ddo : ddos) {
            if( ddo != null) {
                list.add(createModelFromDO(ddo));
            }
        }
        return list;
    }

    @NonNull
    private static DepartmentsModel createModelFromDO(DepartmentsDO ddo) {
        return new DepartmentsModel(ddo.getDepartmentId(), ddo.getParentDepartment(), ddo.getName());
    }

}
