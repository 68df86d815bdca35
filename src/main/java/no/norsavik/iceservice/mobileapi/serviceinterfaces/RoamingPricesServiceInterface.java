package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;

import rx.Observable;

/**
 * Prices are requested for a from-country and a to-country string. This type has no
 * cancelRequests.
 */
public interface RoamingPricesServiceInterface {

    /**
     * Request roaming prices
     * @return The Http response as a RoamingPricesModel
     */
    public Observable<RoamingPricesModel> getRoamingPrices(String fromCountry, String toCountry);

}
