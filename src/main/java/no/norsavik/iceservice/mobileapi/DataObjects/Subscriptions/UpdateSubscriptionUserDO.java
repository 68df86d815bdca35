package no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions;

import com.google.gson.annotations.Expose;

/**
 * Editable set of a user's contact and address details, filled in one step by the twelve-argument
 * constructor and adjustable through setters afterwards. Field names serve as JSON keys, so the
 * User-prefixed fields and the plain Name, Address, Zip and City fields are written as separate
 * keys, along with the updatePhoneBook and ShowInPhonebook flags. By Gson's default, null fields
 * are left out of the output entirely.
 */
public class UpdateSubscriptionUserDO {

    /**
     * Arguments are assigned by position, and the first ten are adjacent Strings, so swapping two
     * of them, such as zip and city, compiles without error and writes each value under the
     * other's key. Either Boolean argument may be null.
     */
    public UpdateSubscriptionUserDO(String userName, String userAddress, String userPostCode, String userCity, String userEmail, String customerId, String name, String address, String zip, String city, Boolean updatePhoneBook, Boolean showInPhonebook) {
        UserName = userName;
        UserAddress = userAddress;
        UserPostCode = userPostCode;
        UserCity = userCity;
        UserEmail = userEmail;
        CustomerId = customerId;
        Name = name;
        Address = address;
        Zip = zip;
        City = city;
        this.updatePhoneBook = updatePhoneBook;
        ShowInPhonebook = showInPhonebook;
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
    /**
     * Unlike the other fields this one starts lowercase, so Gson writes it under the key
     * updatePhoneBook, not UpdatePhoneBook.
     */
    @Expose
    private Boolean updatePhoneBook;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserAddress() {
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

    public Boolean getUpdatePhoneBook() {
        return updatePhoneBook;
    }

    public void setUpdatePhoneBook(Boolean updatePhoneBook) {
        this.updatePhoneBook = updatePhoneBook;
    }

    public Boolean getShowInPhonebook() {
        return ShowInPhonebook;
    }

    public void setShowInPhonebook(Boolean showInPhonebook) {
        ShowInPhonebook = showInPhonebook;
    }

    /**
     * Declared after the accessors but mapped the same way, under the key ShowInPhonebook; a null
     * value is left out of Gson output unless null serialization is turned on.
     */
    @Expose
    private Boolean ShowInPhonebook;
}
