/*
 * Holds one roaming provider's country, name, 2G, 3G and 4G data values and info text, all kept as
 * Strings exactly as given.
 */
package no.norsavik.iceservice.mobileapi.Model.Roaming;

public class ProviderModel {
    private String ProviderCountry;
    private String ProviderName;
    private String Data2G;
    private String Data3G;
    private String Data4G;
    private String Info;


    /**
     * All six parameters are Strings, so the compiler cannot catch arguments in the wrong order;
     * keep them as country, name, 2G, 3G, 4G, info.
     */
    public ProviderModel(String providerCountry, String providerName, String data2G, String data3G, String data4G, String info) {
        ProviderCountry = providerCountry;
        ProviderName = providerName;
        Data2G = data2G;
        Data3G = data3G;
        Data4G = data4G;
        Info = info;
    }

    public String getProviderCountry() {
        return ProviderCountry;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public String getData2G() {
        return Data2G;
    }

    public String getData3G() {
        return Data3G;
    }

    public String getData4G() {
        return Data4G;
    }

    public String getInfo() {
        return Info;
    }
}
