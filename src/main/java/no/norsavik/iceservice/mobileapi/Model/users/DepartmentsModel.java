/*
 * Names one department and refers to its parent department by id. The fields are set in the
 * constructor and only read afterwards.
 */
package no.norsavik.iceservice.mobileapi.Model.users;

public class DepartmentsModel {
    private Number departmentId;
    private Number parentDepartment;
    private String name;

    public DepartmentsModel(Number departmentId, Number parentDepartment, String name) {
        this.departmentId = departmentId;
        this.parentDepartment = parentDepartment;
        this.name = name;
    }

    /**
     * Both ids are Integer 0 and the name is empty, so in the placeholder the parent id equals the
     * department's own id.
     */
    public static DepartmentsModel EMPTY() {
        return new DepartmentsModel(0,
                0,
                "");
    }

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
