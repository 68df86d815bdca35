package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AddTopupBucketModel;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.TopupBucketRequest;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * The volume must be one of the TopupBucketRequest.TOPUP_BUCKET_VOLUME values, which ties this
 * interface to that request class.
 */
public interface TopupBucketServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Add new volume data and return status.
     * @return The Http response as a AddTopupBucketModel.
     */
    public Observable<AddTopupBucketModel> addTopupBucket(TopupBucketRequest.TOPUP_BUCKET_VOLUME bucket_volume);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
