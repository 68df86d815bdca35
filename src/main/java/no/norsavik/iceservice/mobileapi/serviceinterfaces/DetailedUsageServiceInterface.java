package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Usage.AllDetailedUsageModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Yields AllDetailedUsageModel, while DetailedUsageRequest parses into DetailedUsageDO.
 */
public interface DetailedUsageServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request detailed usage.
     * @return The Http response as a AllDetailedUsageModel.
     */
    public Observable<AllDetailedUsageModel> requestDetailedUsage();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
