/*
 * User profile parsed by Gson, with User-prefixed contact fields alongside plain Name, Address,
 * Zip and City fields, each mapped under a JSON key equal to its field name. Two getters derive
 * their result instead of returning the raw field: the user address falls back to an empty string,
 * and the subscription id prefers ProductDesignCode over ProductId. Boolean flags are boxed, so an
 * absent key yields null rather than false, and callers must check for null before unboxing.
 */
package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.Expose;

public class SubscriptionUserDO {

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Turns a null UserAddress into an empty string so callers can display or concatenate it
     * without a null check; the other address getters return null as is.
     */
    public String getUserAddress() {
        if(UserAddress == null){
            return "";
        }
        return UserAddress;
    }

    public void setUserAddress(String userAddress) {
        UserAddress = userAddress;
    }

    public String getUserPostCode() {
        return UserPostCode;
    }

    public void setUserPostCode(String userPostCode) {
        UserPostCode = userPostCode;
    }

    public String getUserCity() {
        return UserCity;
    }

    public void setUserCity(String userCity) {
        UserCity = userCity;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public Boolean getBirthDateSpecified() {
        return BirthDateSpecified;
    }

    public void setBirthDateSpecified(Boolean birthDateSpecified) {
        BirthDateSpecified = birthDateSpecified;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public Boolean getIsMobileBedriftPlan() {
        return IsMobileBedriftPlan;
    }

    public void setIsMobileBedriftPlan(Boolean isMobileBedriftPlan) {
        IsMobileBedriftPlan = isMobileBedriftPlan;
    }

    public Boolean getIsBusinessCustomer() {
        return IsBusinessCustomer;
    }

    public void setIsBusinessCustomer(Boolean isBusinessCustomer) {
        IsBusinessCustomer = isBusinessCustomer;
    }
    /**
     * Msisdn, ProductId and ShowInPhonebook have getters but no setters; Gson still fills them
     * through reflection.
     */
    public String getMsisdn() {
        return Msisdn;
    }

    public String getProductId() {
        return ProductId;
    }
    /**
     * Returns ProductDesignCode whenever it is non-null, else ProductId: with ProductDesignCode
     * null and ProductId "A" the result is "A", while ProductDesignCode "B" wins over any
     * ProductId. An empty ProductDesignCode is non-null and so still wins.
     */
    public String getSubscriptionId() {
        if(ProductDesignCode == null){
            return ProductId;
        }
        return ProductDesignCode;
    }

    public Boolean getShowInPhonebook() {
        return ShowInPhonebook;
    }

    @Expose
    private String UserName;
    @Expose
    private String UserAddress;
    @Expose
    private String UserPostCode;
    @Expose
    private String UserCity;
    @Expose
    private String UserEmail;
    @Expose
    private String CustomerId;
    @Expose
    private String Name;
    @Expose
    private String Address;
    @Expose
    private String Zip;
    @Expose
    private String City;
    @Expose
    private Boolean BirthDateSpecified;
    @Expose
    private String Language;
    @Expose
    private Boolean IsMobileBedriftPlan;
    @Expose
    private Boolean IsBusinessCustomer;
    @Expose
    private String Msisdn;
    @Expose
    private String ProductId;
    @Expose
    private String ProductDesignCode; // <-- if this is set it is the subscription ID which shall be used
    @Expose
    private Boolean ShowInPhonebook;
}
