/*
 * Mutable record of one provider's country, name, 2G, 3G and 4G data values and info text, all
 * kept as strings with no parsing. Without SerializedName, Gson uses each capitalized field name
 * as its JSON key, so renaming a field changes the key it reads and writes. Expose matters only
 * when the Gson instance is built to require it; every field here carries it, so none would be
 * skipped in that mode.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Roaming;

import com.google.gson.annotations.Expose;

public class ProviderDO {
    @Expose
    private String ProviderCountry;
    @Expose
    private String ProviderName;
    @Expose
    private String Data2G;
    @Expose
    private String Data3G;
    @Expose
    private String Data4G;
    @Expose
    private String Info;

    public String getProviderCountry() {
        return ProviderCountry;
    }

    public void setProviderCountry(String providerCountry) {
        ProviderCountry = providerCountry;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public String getData2G() {
        return Data2G;
    }

    public void setData2G(String data2G) {
        Data2G = data2G;
    }

    public String getData3G() {
        return Data3G;
    }

    public void setData3G(String data3G) {
        Data3G = data3G;
    }

    public String getData4G() {
        return Data4G;
    }

    public void setData4G(String data4G) {
        Data4G = data4G;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

}
