/*
 * Declares an entry point to the ICE API. init takes a Context, one getter per feature returns
 * that feature's service interface, and five members handle the username and password. The
 * interface does not extend IceApiServiceBaseInterface, so setRequestQueue is not part of this
 * contract.
 */
package no.norsavik.iceservice.serviceinterfaces;

import android.content.Context;

import no.norsavik.iceservice.alerts.serviceinterfaces.AlertsServiceInterface;
import no.norsavik.iceservice.contentserver.serviceinterfaces.HelpFaqServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AbsenceSettingsConfigurationServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AbsenceSettingsServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AddRemoveAbsenceServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AvailableCountriesServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.AvailableServicesServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.CompanyNumberServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.ConferenceServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.DepartmentUsersServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.DepartmentsServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.DetailedUsageServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.GenerateNewPasswordServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.GiftingServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.NewPasswordServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.QueueAgentsServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.QueuesServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.RemoveAbsenceByIdInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.RoamingPricesServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.SubscriptionLoginServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.SubscriptionServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.SubscriptionUserServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.TopupBucketServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.TransferCallServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UpdateSubscriptionUserServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UsageStatusServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UsedDataPercentageServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.UserMessagesServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceinterfaces.VipNumberServiceInterface;

public interface IceApiServiceInterface {

    void init(Context ctx);

    /**
     * The return type comes from the alerts package, and getHelpService's comes from the
     * contentserver package. Every other feature getter here returns an interface from the
     * mobileapi package.
     */
    AlertsServiceInterface getAlertService();

    /**
     * ServiceError.getErrorMessage needs a Context like this one to resolve its string resources.
     * Passed null, it returns the raw Volley text instead.
     */
    Context getAppContext();

    /**
     * A username and password passed to a request's setCredentials are Base64-encoded as
     * "username:password" into a Basic Authorization header. If either one is null, no such header
     * is sent.
     */
    String getUsername();

    String getPassword();

    SubscriptionLoginServiceInterface getLoginService();

    SubscriptionServiceInterface getSubscriptionService();

    SubscriptionUserServiceInterface getUserService();

    UpdateSubscriptionUserServiceInterface getUpdateSubscriptionUserService();

    VipNumberServiceInterface getVipNumbersService();

    DepartmentsServiceInterface getDepartmetsService();

    DepartmentUsersServiceInterface getDepartmetUsersService();

    QueuesServiceInterface getQueuesService();

    QueueAgentsServiceInterface getQueueAgents();

    AvailableServicesServiceInterface getAvailableServicesService();

    CompanyNumberServiceInterface getCompanyNumberService();


    AddRemoveAbsenceServiceInterface getAddRemoveAbsenceService();

    AvailableCountriesServiceInterface getAvailableCountriesService();

    GenerateNewPasswordServiceInterface getGenerateNewPassewordService();

    UsageStatusServiceInterface getUsageStatusService();

    GiftingServiceInterface getDataGiftingService();

    RemoveAbsenceByIdInterface getRemoveAbsenceService();

    NewPasswordServiceInterface getNewPasswordService();

    ConferenceServiceInterface getConferenceService();

    TransferCallServiceInterface getTransferCallService();

    UsedDataPercentageServiceInterface getUsedDataPercentageService();

    DetailedUsageServiceInterface getDetailedUsageService();

    HelpFaqServiceInterface getHelpService();

    TopupBucketServiceInterface getTopupBucketService();

    UserMessagesServiceInterface getUserMessagesService();

    AbsenceSettingsServiceInterface getAbsenceSettingsService();

    AbsenceSettingsConfigurationServiceInterface getAbsenceSettingsConfigurationService();

    RoamingPricesServiceInterface getRoamingPrices();

    /**
     * The request base classes in this document make the same check, but against IceApiManager and
     * only when a request is constructed.
     */
    boolean areCredentialsSet();

    /**
     * IceApiJsonRequest and IceApiRequest copy credentials in their constructors, so a change made
     * through IceApiManager reaches only requests built afterwards.
     */
    void setCredentials(String username, String password);

    /**
     * A request that already holds credentials can still be changed through its own
     * setCredentials. Passing null for either value drops its Authorization header.
     */
    void clearCredentials();

}
