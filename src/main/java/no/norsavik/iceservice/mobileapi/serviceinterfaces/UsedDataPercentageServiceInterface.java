package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Usage.UsedDataPercentageModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Yields UsedDataPercentageModel, while UsedDataPercentageRequest parses into
 * UsedDataPercentageDO.
 */
public interface UsedDataPercentageServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request used data percentage.
     * @return The Http response as a UsedDataPercentageModel.
     */
    public Observable<UsedDataPercentageModel> requestUsedDataPercentage();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
