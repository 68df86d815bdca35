/*
 * Mutable holder for a subscription user's contact, customer and product details. Every property
 * starts as an empty string or false, and the setters never store null, so getters return non-null
 * values despite the nullable types.
 */
package no.norsavik.iceservice.mobileapi.Model.Subscriptions

class SubscriptionUserModel {

    /**
     * Null here resets the name to an empty string, unlike the other setters.
     */
    var userName: String? = ""
        set(value) {field = value ?: ""}

    /**
     * This and the following setters ignore null and keep the previous value; e.g. assigning "A"
     * then null leaves "A".
     */
    var userAddress: String? = ""
        set(value) { value?.let { field = it } }

    var userPostCode: String? = ""
        set(value) { value?.let { field = it } }

    var userCity: String? = ""
        set(value) { value?.let { field = it } }

    var userEmail: String? = ""
        set(value) { value?.let { field = it } }

    var customerId: String? = ""
        set(value) { value?.let { field = it } }

    var name: String? = ""
        set(value) { value?.let { field = it } }

    var address: String? = ""
        set(value) { value?.let { field = it } }

    var zip: String? = ""
        set(value) { value?.let { field = it } }

    var city: String? = ""
        set(value) { value?.let { field = it } }

    var isBirthDateSpecified: Boolean? = false
        set(value) { value?.let { field = it } }

    var language: String? = ""
        set(value) { value?.let { field = it } }

    var isMobileBedriftPlan: Boolean? = false
        set(value) { value?.let { field = it } }

    var businessCustomer: Boolean? = false
        set(value) { value?.let { field = it } }

    var msisdn: String? = ""
        set(value) { value?.let { field = it } }

    var productId: String? = ""
        set(value) { value?.let { field = it } }

    var subscriptionId: String? = ""
        set(value) { value?.let { field = it } }

    var showInPhonebook: Boolean? = false
        set(value) { value?.let { field = it } }

    companion object {
        /**
         * One shared instance that can itself be reassigned; mutating its properties changes what
         * every reader of empty sees.
         */
        var empty: SubscriptionUserModel = SubscriptionUserModel()
    }

}
