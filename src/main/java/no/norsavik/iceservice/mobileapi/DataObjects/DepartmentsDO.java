/*
 * Gson data object for one department; the SuperId key links a department to its parent by id, and
 * both ids are Number so absent values are null.
 */
package no.norsavik.iceservice.mobileapi.DataObjects;

import com.google.gson.annotations.SerializedName;

public class DepartmentsDO {
    @SerializedName("Id")
    private Number departmentId;

    @SerializedName("SuperId")
    private Number parentDepartment;

    @SerializedName("Name")
    private String name;

    public Number getDepartmentId() {
        return departmentId;
    }

    public Number getParentDepartment() {
        return parentDepartment;
    }

    public String getName() {
        return name;
    }
}
