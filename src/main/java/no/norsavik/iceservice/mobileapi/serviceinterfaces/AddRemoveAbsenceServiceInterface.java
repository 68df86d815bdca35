package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AddAbsenceDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;

import rx.Observable;

/**
 * All three calls return a list of AbsenceModel rather than a status. It does not extend
 * IceApiServiceBaseInterface, but still declares cancelRequests.
 */
public interface AddRemoveAbsenceServiceInterface {

    /**
     * Request list of pending absences.
     * @return The Http response as a list of AbsenceModels
     */
    public Observable<List<AbsenceModel>> getAbsences();

    /**
     * Add new absence.
     *
     * @return The Http response as a list of AbsenceModels
     */
    public Observable<List<AbsenceModel>> addAbsence(AddAbsenceDO newAbsence);

    /**
     * Remove the current active absence
     * @return The Http response as a list of AbsenceModels
     */
    public Observable<List<AbsenceModel>> removeCurrentAbsence();

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
