package no.norsavik.minside;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.serviceimplementation.VolleyBackend;
import no.norsavik.minside.preferences.PreferenceManager;
import stubs.apiserver.ApiServer;

/**
 * Shared test set-up: the replacement servers (mobile API on a free port, content and alert servers
 * on 443 and 9000 behind the hosts file), fresh client singletons for each test, and waiting for
 * answers that arrive on other threads.
 */
public class TestServers extends ExternalResource {
    public static final String PRIVATE_USER = "41234567";
    public static final String PRIVATE_PASSWORD = "passord1";
    public static final String COMPANY_USER = "92345678";
    public static final String COMPANY_PASSWORD = "passord2";

    public ApiServer server;
    public String endpoint;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(new File(System.getProperty("stub.data", "stubs/data/seed.json")));
        endpoint = "http://127.0.0.1:" + server.startMobileApi(0) + "/";
        server.startContentAndAlerts(new File(System.getProperty("stub.tls.dir", "target/tls"), "server.p12"), 443, 9000);
    }

    @Override
    protected void after() {
        server.stop();
        // the next test's application starts with fresh client singletons, as a new process would
        try {
            if (!VolleyBackend.needToInitService()) {
                for (Field f : VolleyBackend.class.getDeclaredFields()) {
                    if (f.getType() == RequestQueue.class) {
                        f.setAccessible(true);
                        RequestQueue queue = (RequestQueue) f.get(VolleyBackend.get());
                        if (queue != null) {
                            queue.stop();
                        }
                    }
                }
            }
            resetStatic(IceApiManager.class, "singleton");
            resetStatic(VolleyBackend.class, "singleton");
            resetStatic(PreferenceManager.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        IceApiSettings.setApiEndpoint(IceApiSettings.API_ENDPOINT_NOT_SET);
    }

    /** Runs the main looper until the condition holds (answers arrive on network threads). */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void resetStatic(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
