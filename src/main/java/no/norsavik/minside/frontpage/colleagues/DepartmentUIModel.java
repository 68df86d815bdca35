/*
 * Holds a department's name and numeric id. It is built only through Builder, since the
 * constructor is private. equals and hashCode use both fields, and isEmpty compares an instance
 * against the EMPTY sentinel.
 */
package no.norsavik.minside.frontpage.colleagues;

import com.google.common.base.Objects;

public class DepartmentUIModel {

    /**
     * isEmpty matches any department with name "" and Integer id 0; an id of another Number type
     * with value 0 does not match.
     */
    public static DepartmentUIModel EMPTY = new Builder()
            .setName("")
            .setId(0).build();

    private String name;
    private Number id;

    public String getName() {
        return name;
    }

    public Number getId() {
        return id;
    }

    public static class Builder{

        private String name;
        private Number id;


        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setId(Number id) {
            this.id = id;
            return this;
        }


        public DepartmentUIModel build(){
            DepartmentUIModel departmentUIModel = new DepartmentUIModel();
            departmentUIModel.name = (this.name);
            departmentUIModel.id = (this.id);

            return departmentUIModel;
        }

    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DepartmentUIModel)) return false;
        DepartmentUIModel that = (DepartmentUIModel) o;
        return Objects.equal(name, that.name) &&
                Objects.equal(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, id);
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }

    private DepartmentUIModel() { }

    public static Builder builder() {
        return new Builder();
    }

}
