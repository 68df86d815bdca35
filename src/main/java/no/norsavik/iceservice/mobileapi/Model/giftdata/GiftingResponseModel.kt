/*
 * Holds a gifting result; null assigned to success or message is stored as false or the empty
 * string, so reads never return null.
 */
package no.norsavik.iceservice.mobileapi.Model.giftdata

class GiftingResponseModel {

    var success: Boolean? = false

        set(value) {

            field = value ?: false

        }

        get() {

            return field ?: false

        }

    var message: String? = ""

        set(value) {

            field = value ?: ""

        }

        get() {

            return field ?: ""

        }

}
