/*
 * Converts a gifting data object into a GiftingResponseModel, copying its message and its
 * can-receive-gift flag; null input maps to null.
 */
package no.norsavik.iceservice.mobileapi.mappers.giftdata

import no.norsavik.iceservice.mobileapi.DataObjects.DataGifting.GiftingResponseDO
import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel

object GiftingResponseMapper {
    fun map(dataObject: GiftingResponseDO?): GiftingResponseModel? {

        return if (dataObject == null) null else this.createModelFromSubscriptionDO(dataObject)

    }

    private fun createModelFromSubscriptionDO(dataObject: GiftingResponseDO): GiftingResponseModel {

        var model = GiftingResponseModel()

        model.message = dataObject.getMessage()

        // The success field reports whether the user can receive a gift; the model's setter stores
        // a null here as false.
        model.success = dataObject.isCanUserReceiveGift()

        return model
    }

}
