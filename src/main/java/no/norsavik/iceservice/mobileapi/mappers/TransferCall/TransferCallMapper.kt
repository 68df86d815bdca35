/*
 * Turns a transfer-call data object into its response model by copying only the manual-hangup
 * flag; a null data object yields null instead of a model.
 */
package no.norsavik.iceservice.mobileapi.mappers.TransferCall

import no.norsavik.iceservice.mobileapi.DataObjects.TransferCall.TransferCallResponseDO
import no.norsavik.iceservice.mobileapi.Model.TransferCall.TransferCallResponseModel

object TransferCallMapper {

    fun map(dataObject: TransferCallResponseDO?): TransferCallResponseModel? {

        // The null check stays here so createModelFromDO can take a non-null parameter.
        return if (dataObject == null) null else this.createModelFromDO(dataObject)
    }

    private fun createModelFromDO(dataObject: TransferCallResponseDO): TransferCallResponseModel {

        var model = TransferCallResponseModel()

        model.manualHangup = dataObject.isManualHangupRequired

        return model
    }
}
