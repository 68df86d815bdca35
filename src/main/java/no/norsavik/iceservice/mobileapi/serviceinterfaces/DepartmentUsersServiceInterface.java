package no.norsavik.iceservice.mobileapi.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.users.DepartmentUserModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;

import rx.Observable;

/**
 * Users of a department are looked up by department external id, and a single user by end-user id.
 * Both ids are plain strings.
 */
public interface DepartmentUsersServiceInterface extends IceApiServiceBaseInterface {

    /**
     * Request users of a department
     * @return The Http response as a list of DepartmentUserModel
     */
    public Observable<List<DepartmentUserModel>> requestUsers(String companyId);

    /**
     * Request user information
     * @return The Http response as a DepartmentUserModel
     */
    public Observable<DepartmentUserModel> requestEndUserExt(String endUserId);

    /**
     * Cancel all pending network calls
     */
    public void cancelRequests();

}
