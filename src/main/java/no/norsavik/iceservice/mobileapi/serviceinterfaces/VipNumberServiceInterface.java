package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Absence.VipNumberModel;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.GeneralPostRequestResponseModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * addVipNumber takes a name and a number, but removeVipNumber takes only the number, so the number
 * alone identifies an entry for removal. Both changes return a status, not the updated list.
 */
public interface VipNumberServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Fetch list of users VIP numbers
     *
     * @return List of VipNumbers
     */
    public Observable<List<VipNumberModel>> requestVipNumbers();

    /**
     * Add number to VIP list
     *
     * @return The Http response as status.
     */
    public Observable<GeneralPostRequestResponseModel> addVipNumber(String name, String number);

    /**
     * Remove number from VIP list
     *
     * @return The Http response as status.
     */
    public Observable<GeneralPostRequestResponseModel> removeVipNumber(String vipnumber);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
