/*
 * Builds and hands out one instance of each feature service, all bound to the application Context,
 * and keeps a username and password in memory. Callers get an object from createService and must
 * then call init with a Context before using any service getter. Until then every service field,
 * and getAppContext, return null. init fills all service fields in one pass, and only while
 * appContext is still null, so later calls are ignored and the first non-null Context wins. Each
 * getter returns its field as stored, so all callers of one IceApiService share the same service
 * instances. The credentials are independent of the services: setting or clearing them leaves
 * every service untouched.
 */
package no.norsavik.iceservice.serviceimplementation;

import android.content.Context;

import no.norsavik.iceservice.alerts.implementation.AlertsService;
import no.norsavik.iceservice.alerts.serviceinterfaces.AlertsServiceInterface;
import no.norsavik.iceservice.contentserver.implementation.HelpFaqService;
import no.norsavik.iceservice.contentserver.serviceinterfaces.HelpFaqServiceInterface;
import no.norsavik.iceservice.mobileapi.serviceimplementation.AbsenceSettingsConfigurationService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.AbsenceSettingsService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.AddRemoveAbsenceService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.AvailableCountriesService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.AvailableServicesService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.CompanyNumberService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.ConferenceService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.DepartementsService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.DepartmentUsersService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.DetailedUsageService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.GenerateNewPasswordService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.GiftingService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.NewPasswordService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.QueueAgentsService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.QueuesService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.RemoveAbsenceByIdService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.RoamingPricesService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.SubscriptionLoginService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.SubscriptionService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.SubscriptionUserService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.TopupBucketService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.TransferCallService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.UpdateSubscriptionUserService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.UsageStatusService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.UsedDataPercentageService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.UserMessagesService;
import no.norsavik.iceservice.mobileapi.serviceimplementation.VipNumbersService;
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
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceInterface;

/**
 * Instances come only from createService because the constructor is private; each instance starts
 * with no services and no credentials.
 */
public class IceApiService implements IceApiServiceInterface {
  /**
   * Each service field below stays null until init runs, and is assigned there from the matching
   * implementation class.
   */
  private HelpFaqServiceInterface helpService;

  private AbsenceSettingsConfigurationServiceInterface absenceSettingsConfigurationService;

  private DepartmentsServiceInterface departmentsService;

  private DepartmentUsersServiceInterface departmentUsersService;

  private QueueAgentsServiceInterface agentsService;

  private GenerateNewPasswordServiceInterface generateNewPasswordService;

  private AlertsServiceInterface alertsService;

  private UpdateSubscriptionUserServiceInterface updateSubscriptionUserService;

  private NewPasswordServiceInterface newPasswordService;

  /**
   * Typed as the concrete RoamingPricesService rather than its interface; getRoamingPrices still
   * returns it as RoamingPricesServiceInterface, which compiles because the class is assignable to
   * that interface.
   */
  private RoamingPricesService roamingPricesService;

  private UsedDataPercentageServiceInterface usedDataPercentageService;
  /**
   * Also held as a concrete class and handed out by getAvailableCountriesService as
   * AvailableCountriesServiceInterface.
   */
  private AvailableCountriesService availableCountriesService;

  private AbsenceSettingsServiceInterface absenceSettingsService;
  private AvailableServicesServiceInterface availableServicesService;
  private UserMessagesServiceInterface userMessagesService;
  private UsageStatusServiceInterface usageStatusService;
  /**
   * Holds the SubscriptionUserService instance, exposed through getUserService.
   */
  private SubscriptionUserServiceInterface userService;
  private DetailedUsageServiceInterface detailedUsageService;
  /**
   * Built from GiftingService and exposed through getDataGiftingService.
   */
  private GiftingServiceInterface dataGiftingService;

  private TopupBucketServiceInterface topupBucketService;

  private TransferCallServiceInterface transferCallService;

  private SubscriptionLoginServiceInterface subscriptionLoginService;

  /**
   * Kept as plain fields, null until setCredentials runs and null again after clearCredentials;
   * nothing in this class passes them to the services.
   */
  private String username;
  private String password;

  private SubscriptionServiceInterface subscriptionService;
  private QueuesServiceInterface queuesService;
  private ConferenceServiceInterface conferenceService;

  private VipNumberServiceInterface vipNumbersService;

  private RemoveAbsenceByIdInterface removeAbsenceByIdService;
  private AddRemoveAbsenceServiceInterface addRemoveService;
  /**
   * Built from CompanyNumberService and returned by getCompanyNumberService.
   */
  private CompanyNumberServiceInterface displayCompanyNumberService;

  /**
   * Doubles as the init guard: while it is null, a call to init builds the services.
   */
  private Context appContext;

  /**
   * Returns the Context stored by the first effective init, or null before that.
   */
  public Context getAppContext()
  {
    return appContext;
  }

  /**
   * Returns a new, uninitialized holder on every call; it does not cache or reuse an earlier
   * instance.
   */
  public static IceApiService createService(){
    return new IceApiService();
  }

  private IceApiService(){}

  /**
   * Only a call with a non-null context closes the guard. If context is null, appContext stays
   * null, the services are built with a null context, and the next call rebuilds all of them.
   */
  public void init(Context context){
    if (appContext == null){
      appContext = context;
      // All services are created in this one block with the same appContext. No constructor here
      // receives another service, so no ordering between them is visible in this code.
      userService = new SubscriptionUserService(appContext);
      usedDataPercentageService = new UsedDataPercentageService(appContext);
      absenceSettingsService = new AbsenceSettingsService(appContext);
      usageStatusService = new UsageStatusService(appContext);
      userMessagesService = new UserMessagesService(appContext);
      availableServicesService = new AvailableServicesService(appContext);
      subscriptionService = new SubscriptionService(appContext);
      queuesService = new QueuesService(appContext);
      conferenceService = new ConferenceService(appContext);
      availableCountriesService = new AvailableCountriesService(appContext);
      roamingPricesService = new RoamingPricesService(appContext);
      detailedUsageService = new DetailedUsageService(appContext);
      topupBucketService = new TopupBucketService(appContext);
      generateNewPasswordService = new GenerateNewPasswordService(appContext);
      updateSubscriptionUserService = new UpdateSubscriptionUserService(appContext);
      newPasswordService = new NewPasswordService(appContext);
      departmentUsersService = new DepartmentUsersService(appContext);
      agentsService = new QueueAgentsService(appContext);
      departmentsService = new DepartementsService(appContext);
      absenceSettingsConfigurationService = new AbsenceSettingsConfigurationService(appContext);
      removeAbsenceByIdService = new RemoveAbsenceByIdService(appContext);
      vipNumbersService = new VipNumbersService(appContext);
      addRemoveService = new AddRemoveAbsenceService(appContext);
      displayCompanyNumberService = new CompanyNumberService(appContext);
      helpService = new HelpFaqService(appContext);
      subscriptionLoginService = new SubscriptionLoginService(appContext);
      alertsService = new AlertsService(appContext);
      dataGiftingService = new GiftingService(appContext);
      transferCallService = new TransferCallService(appContext);
    }
  }

  /**
   * Returns the AlertsService built in init; the getter name is singular while the field is
   * alertsService.
   */
  public AlertsServiceInterface getAlertService() {
    return alertsService;
  }

  public GiftingServiceInterface getDataGiftingService() {
    return dataGiftingService;
  }

  /**
   * Backed by displayCompanyNumberService, created from CompanyNumberService.
   */
  public CompanyNumberServiceInterface getCompanyNumberService() {
    return displayCompanyNumberService;
  }

  public HelpFaqServiceInterface getHelpService() {
    return helpService;
  }

  public VipNumberServiceInterface getVipNumbersService() {
    return vipNumbersService;
  }

  /**
   * Returns departmentUsersService, created in init from DepartmentUsersService.
   */
  public DepartmentUsersServiceInterface getDepartmetUsersService() {
    return departmentUsersService;
  }

  /**
   * Returns agentsService, the QueueAgentsService instance, under the name getQueueAgents.
   */
  public QueueAgentsServiceInterface getQueueAgents() {
    return agentsService;
  }

  /**
   * Returns departmentsService, created in init from DepartementsService.
   */
  public DepartmentsServiceInterface getDepartmetsService() {
    return departmentsService;
  }

  public AbsenceSettingsConfigurationServiceInterface getAbsenceSettingsConfigurationService() {
    return absenceSettingsConfigurationService;
  }

  /**
   * Returns the service built from RemoveAbsenceByIdService, a separate instance from the one
   * returned by getAddRemoveAbsenceService.
   */
  @Override
  public RemoveAbsenceByIdInterface getRemoveAbsenceService() {
    return removeAbsenceByIdService;
  }

  public AvailableCountriesServiceInterface getAvailableCountriesService(){
    return availableCountriesService;
  }

  /**
   * Hands out the concrete roamingPricesService field through its interface type.
   */
  public  RoamingPricesServiceInterface getRoamingPrices(){
    return roamingPricesService;
  }

  @Override
  public TopupBucketServiceInterface getTopupBucketService() {
    return topupBucketService;
  }

  /**
   * Returns addRemoveService, created from AddRemoveAbsenceService.
   */
  @Override
  public AddRemoveAbsenceServiceInterface getAddRemoveAbsenceService() {
    return addRemoveService;
  }

  /**
   * Returns generateNewPasswordService, which is distinct from getNewPasswordService and its
   * NewPasswordService instance.
   */
  @Override
  public GenerateNewPasswordServiceInterface getGenerateNewPassewordService() {
    return generateNewPasswordService;
  }

  @Override
  public UpdateSubscriptionUserServiceInterface getUpdateSubscriptionUserService() {
    return updateSubscriptionUserService;
  }

  @Override
  public NewPasswordServiceInterface getNewPasswordService() {
    return newPasswordService;
  }

  public DetailedUsageServiceInterface getDetailedUsageService()
  {
    return detailedUsageService;
  }

  public ConferenceServiceInterface getConferenceService() {
    return conferenceService;
  }

  public QueuesServiceInterface getQueuesService() {
    return queuesService;
  }

  public SubscriptionServiceInterface getSubscriptionService() {
    return subscriptionService;
  }

  public UserMessagesServiceInterface getUserMessagesService() {
    return userMessagesService;
  }

  public AvailableServicesServiceInterface getAvailableServicesService() {
    return availableServicesService;
  }

  public UsageStatusServiceInterface getUsageStatusService() {
    return usageStatusService;
  }

  public AbsenceSettingsServiceInterface getAbsenceSettingsService() {
    return absenceSettingsService;
  }

  /**
   * Returns the SubscriptionUserService instance, which is a separate object from the one
   * getUpdateSubscriptionUserService returns.
   */
  public SubscriptionUserServiceInterface getUserService() {
    return userService;
  }

  /**
   * Returns the SubscriptionLoginService instance built in init.
   */
  public SubscriptionLoginServiceInterface getLoginService() { return subscriptionLoginService; }

  public UsedDataPercentageServiceInterface getUsedDataPercentageService() {
    return usedDataPercentageService;
  }

  /**
   * Overwrites both values, nulls included; for example, setCredentials("a", null) leaves
   * areCredentialsSet returning false.
   */
  @Override
  public void setCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * True only when both fields are non-null. It checks nothing else, so any non-null strings,
   * blank ones too, count as set.
   */
  @Override
  public boolean areCredentialsSet() {
    return username != null && password != null;
  }

  /**
   * Resets both fields to null without touching appContext or any service, so init stays done and
   * the services stay in place.
   */
  @Override
  public void clearCredentials() {
    username = null;
    password = null;
  }

  /**
   * Returns the stored value as is, or null when it was never set or has been cleared; getPassword
   * behaves the same way.
   */
  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public String getPassword() {
    return password;
  }

  /**
   * Returns transferCallService, the last service created in init.
   */
  public TransferCallServiceInterface getTransferCallService() { return transferCallService; }
}
