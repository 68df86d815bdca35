/*
 * Collects the fields for updating a subscription's user and customer details. One group holds the
 * user's name, address, post code, city and email, a second holds the customer id, name, address,
 * zip and city, and two phone book flags complete it. Callers fill it through the constructor or
 * the setters, then call toUpdateSubscriptionUserDO to turn it into a data object.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions;

import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.UpdateSubscriptionUserDO;

public class UpdateUserSubscriptionModel {
    private String UserName;
    private String UserAddress;
    private String UserPostCode;
    private String UserCity;
    private String UserEmail;

    private String CustomerId;
    private String Name;
    private String Address;
    private String Zip;
    private String City;
    /**
     * Boxed, so it can be null; getUpdatePhoneBook returns that null as is, unlike
     * getShowInPhonebook.
     */
    private Boolean updatePhoneBook;
    /**
     * Has no setter, so only the constructor sets it.
     */
    private Boolean showInPhonebook;

    public String getUserName() {
        return UserName;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public String getUserPostCode() {
        return UserPostCode;
    }

    public String getUserCity() {
        return UserCity;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserAddress(String userAddress) {
        UserAddress = userAddress;
    }

    public void setUserPostCode(String userPostCode) {
        UserPostCode = userPostCode;
    }

    public void setUserCity(String userCity) {
        UserCity = userCity;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setUpdatePhoneBook(Boolean updatePhoneBook) {
        this.updatePhoneBook = updatePhoneBook;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public String getName() {
        return Name;
    }

    public String getAddress() {
        return Address;
    }

    public String getZip() {
        return Zip;
    }

    public String getCity() {
        return City;
    }

    public Boolean getUpdatePhoneBook() {
        return updatePhoneBook;
    }

    /**
     * A null flag reads as true here, for example on an instance built with null for
     * showInPhonebook.
     */
    public Boolean getShowInPhonebook() { return showInPhonebook != null ? showInPhonebook : true;  }

    /**
     * Shared blank instance with every String empty, updatePhoneBook false and showInPhonebook
     * true. It has setters and is shared, so any setter call on it changes it for every user.
     */
    public static UpdateUserSubscriptionModel EMPTY = new UpdateUserSubscriptionModel("", "","", "","", "","","", "", "", false, true);

    /**
     * Ten String parameters in a row come before the two flags, so order matters: the user group
     * first, then customer id, name, address, zip and city.
     */
    public UpdateUserSubscriptionModel(String userName, String userAddress, String userPostCode, String userCity, String userEmail, String customerId, String name, String address, String zip, String city, Boolean updatePhoneBook, Boolean showInPhonebook) {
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
        this.showInPhonebook = showInPhonebook;
    }

    /**
     * Passes the twelve raw fields positionally in constructor order, so showInPhonebook goes over
     * as stored, possibly null, rather than as the true default that getShowInPhonebook reports.
     */
    public UpdateSubscriptionUserDO toUpdateSubscriptionUserDO() {
        return new UpdateSubscriptionUserDO(UserName, UserAddress, UserPostCode, UserCity, UserEmail, CustomerId, Name, Address, Zip, City, updatePhoneBook, showInPhonebook);
    }

}
