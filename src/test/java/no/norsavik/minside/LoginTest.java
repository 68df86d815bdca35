/*
 * Logs in from a cold start with the TestServers rule, checks how many front-page pages each kind
 * of account gets, and checks the login button's enabled state along with the warning shown after
 * a rejected password.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in from a cold start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TestServers servers = new TestServers();

    private static int pages(MainActivity activity) {
        // The page count comes from the pager adapter: 5 for a private account and 8 for a company
        // account.
        return ((ViewPager) activity.findViewById(R.id.frontpage_pager)).getAdapter().getCount();
    }

    @Test
    public void privateLoginShowsFivePages() {
        MainActivity activity = servers.launchLoggedIn(TestServers.PRIVATE_USER, TestServers.PRIVATE_PASSWORD);
        assertEquals(5, pages(activity));
    }

    @Test
    public void companyLoginShowsEightPages() {
        MainActivity activity = servers.launchLoggedIn(TestServers.COMPANY_USER, TestServers.COMPANY_PASSWORD);
        assertEquals(8, pages(activity));
    }

    @Test
    public void wrongPasswordShowsFailureAndEmptyFieldDisablesButton() {
        MainActivity activity = servers.launch().get();
        // An empty password keeps the button disabled, while any non-empty text such as "wrong"
        // enables it; the server then rejects the login.
        TestServers.typeLogin(activity, TestServers.PRIVATE_USER, "");
        assertFalse(activity.findViewById(R.id.login_button).isEnabled());
        TestServers.typeLogin(activity, TestServers.PRIVATE_USER, "wrong");
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
        activity.findViewById(R.id.login_button).performClick();
        String warning = activity.getString(R.string.login_failed_warning);
        // The failure comes back asynchronously, so the test polls the screen texts until the
        // warning appears; the login fragment staying attached shows that no login happened.
        TestServers.await("login failure message", () -> TestServers.screenTexts(activity).contains(warning));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN));
    }
}
