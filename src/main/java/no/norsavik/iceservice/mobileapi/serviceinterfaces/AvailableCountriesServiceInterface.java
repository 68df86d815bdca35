package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModel;

import rx.Observable;

/**
 * Does not extend IceApiServiceBaseInterface, unlike most interfaces in this package;
 * cancelRequests is declared here.
 */
public interface AvailableCountriesServiceInterface {

    /**
     * Request list/array of available countries
     * @return The Http response as a list of AvailableCountriesModel
     */
    public Observable<List<AvailableCountriesModel>> getAvailableCountries();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();
}
