package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.users.DepartmentsModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Returns a list of DepartmentsModel for the given department id, not a single department.
 */
public interface DepartmentsServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request departments
     * @return The Http response as a list of DepartmentsModel
     */
    public Observable<List<DepartmentsModel>> requestDepartements(String companyId);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
