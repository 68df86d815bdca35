/*
 * Holds one entry from a license report, filled by Gson through the SerializedName keys. Each
 * getter returns an empty string for a missing field. equals and hashCode both go through those
 * getters, so an absent field and an empty one count as the same value. AboutFragment relies on
 * this equality to drop duplicates when it merges two reports into a set.
 */
package no.norsavik.minside.menu;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class LicenseDO {
    @SerializedName("project")
    private String project;
    @SerializedName("developers")
    private String developers;
    @SerializedName("url")
    private String url;
    @SerializedName("year")
    private String year;
    @SerializedName("license")
    private String license;
    @SerializedName("license_url")
    private String licenseUrl;

    public String getProject() {
        return project == null ? "" : project;
    }

    public String getDevelopers() {
        return developers == null ? "" : developers;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getYear() {
        return year == null ? "" : year;
    }

    public String getLicense() {
        return license == null ? "" : license;
    }

    public String getLicenseUrl() {
        return licenseUrl == null ? "" : licenseUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getProject(), getDevelopers(), getUrl(), getYear(), getLicense(), getLicenseUrl());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares project, developers, url, license and licenseUrl through their getters. year is
        // not compared.
        if (obj instanceof LicenseDO) {
            LicenseDO license = (LicenseDO) obj;
            return Objects.equal(getProject(), license.getProject()) &&
                    Objects.equal(getDevelopers(), license.getDevelopers()) &&
                    Objects.equal(getUrl(), license.getUrl()) &&
                    Objects.equal(getLicense(), license.getLicense()) &&
                    Objects.equal(getLicenseUrl(), license.getLicenseUrl());
        }
        return false;
    }

}
