package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;

import rx.Observable;

/**
 * Returns a list of AbsenceModel rather than a status; not based on IceApiServiceBaseInterface.
 */
public interface RemoveAbsenceByIdInterface {

    /**
     * Remove absence given absence id.
     *
     * @param id - absence id
     * @return The Http response as a list of AbsenceModels
     */
    public Observable<List<AbsenceModel>> removeById(final String id);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
