/*
 * Runs the app's service client against the servers of TestServers. setUp points the API endpoint
 * at them, builds the service from the Robolectric application and sets the company user's
 * credentials. Each test then blocks on the first value of an Rx Observable. Together the tests
 * cover error mapping, query parameters, a post seen by the next get, and content taken from the
 * help and alert hosts.
 */
package no.norsavik.iceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.contentserver.model.help.FaqModel;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.iceservice.mobileapi.Model.Absence.VipNumberModel;
import no.norsavik.iceservice.mobileapi.Model.users.DepartmentsModel;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceInterface;
import no.norsavik.iceservice.utils.Constants;
import no.norsavik.minside.TestServers;
import rx.Observable;

/**
 * The REST client as the app joins it (IceApiManager.get()), against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class IceApiClientTest {
    @Rule
    public TestServers servers = new TestServers();

    private IceApiServiceInterface api;

    @Before
    public void setUp() {
        // The endpoint must be set before initService builds the service, or the client would not
        // point at the test servers.
        IceApiSettings.setApiEndpoint(servers.endpoint);
        api = IceApiManager.initService(RuntimeEnvironment.getApplication());
        api.setCredentials(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
    }

    private static <T> T first(Observable<T> observable) {
        // The 20 second timeout turns a hung request into a failure instead of a test that blocks
        // forever. If the Observable ends in an error, it is thrown here as a RuntimeException.
        return observable.timeout(20, TimeUnit.SECONDS).toBlocking().first();
    }

    /**
     * Expects the request to fail and returns the code of the ServiceError found as the cause of
     * the thrown RuntimeException. A request that succeeds ends in an AssertionError.
     */
    private static int errorCode(Observable<?> observable) {
        try {
            first(observable);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            return ((ServiceError) cause).getErrorCode();
        }
        throw new AssertionError("no error");
    }

    @Test
    public void errorsMapToServiceErrorCodes() {
        api.setCredentials(TestServers.COMPANY_USER, "wrong");
        // A wrong password maps to INVALID_USER_CREDENTIALS.
        assertEquals(ServiceError.INVALID_USER_CREDENTIALS, errorCode(api.getLoginService().requestUserInfo()));

        api.setCredentials(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        // A 500 answer maps to SERVER_ERROR, while a 200 whose body is not JSON maps to
        // ERROR_GENERAL.
        servers.server.injectFault("/UsageStatus", 500, "{}");
        assertEquals(ServiceError.SERVER_ERROR, errorCode(api.getUsageStatusService().requestUsageStatus()));

        servers.server.injectFault("/UsageStatus", 200, "this is not json");
        assertEquals(ServiceError.ERROR_GENERAL, errorCode(api.getUsageStatusService().requestUsageStatus()));

        // With the server stopped no connection can be made, and that maps to NO_NETWORK_ERROR.
        servers.server.stop();
        assertEquals(ServiceError.NO_NETWORK_ERROR, errorCode(api.getUsageStatusService().requestUsageStatus()));
    }

    @Test
    public void queryParametersReachTheServer() {
        // The department id goes out as a parameter; a department named "Salg" coming back shows
        // the server received it, and likewise country code "SE" gives "Sverige".
        List<DepartmentsModel> departments = first(api.getDepartmetsService().requestDepartements("10042"));
        assertTrue(departments.stream().anyMatch(d -> "Salg".equals(d.getName())));
        assertEquals("Sverige", first(api.getRoamingPrices().getRoamingPrices("SE", "0")).getCountryName());
    }

    @Test
    public void postShowsInNextGet() {
        // The add and the next list go through the same service, so the new name coming back shows
        // the server kept the posted number.
        assertTrue(first(api.getVipNumbersService().addVipNumber("Ola Test", "+47 455 12 345")).isSuccess());
        List<VipNumberModel> numbers = first(api.getVipNumbersService().requestVipNumbers());
        assertTrue(numbers.stream().anyMatch(n -> "Ola Test".equals(n.getName())));
    }

    @Test
    public void helpAndAlertsComeFromContentAndAlertHosts() {
        // Help comes from the content host and alerts from the alert host, each asked for with a
        // different subscription type.
        HelpFaqModel help = first(api.getHelpService().getHelpFaq(Constants.SubscriptionType.SUBSCRIPTION_TYPE_PRIVATE));
        List<String> titles = help.getFaqModels().stream().map(FaqModel::getTitle).collect(Collectors.toList());
        assertTrue(titles.toString(), titles.size() > 0);
        List<AlertModel> alerts = first(api.getAlertService().getAlerts(Constants.SubscriptionType.SUBSCRIPTION_TYPE_BUSINESS));
        assertTrue(alerts.get(0).getDescription().contains("sentralbord"));
    }
}
