package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Usage.UsageStatusModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Yields UsageStatusModel, while UsageStatusRequest parses into UsageStatusDO.
 */
public interface UsageStatusServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request usage status.
     * @return The Http response as a UsageStatusModel.
     */
    public Observable<UsageStatusModel> requestUsageStatus();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
