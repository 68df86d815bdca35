package no.norsavik.minside;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.serviceimplementation.VolleyBackend;
import no.norsavik.minside.menu.EnvironmentPickerFragment;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.BaseFragmentContentSignal;
import no.norsavik.minside.signals.CallSignal;
import no.norsavik.minside.signals.ConferenceSignal;
import no.norsavik.minside.signals.FilterSelectedSignal;
import no.norsavik.minside.signals.LoginScreenTopbarVisibilitySignal;
import no.norsavik.minside.signals.MenuControlSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.QuickChoiceSignal;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;
import no.norsavik.minside.signals.SendSmsSignal;
import no.norsavik.minside.signals.ShareConferenceSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.UpdateFutureAbsenceSignal;
import no.norsavik.minside.signals.UserLoggedInSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.InputTextField;
import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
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

    private static final Class<?>[] SIGNALS = {BaseFragmentContentSignal.class, CallSignal.class,
            ConferenceSignal.class, FilterSelectedSignal.class, LoginScreenTopbarVisibilitySignal.class,
            MenuControlSignal.class, NavigationControlSignal.class, QuickChoiceSignal.class,
            SelectNumberFromContactsSignal.class, SendSmsSignal.class, ShareConferenceSignal.class,
            ShowSnackbarSignal.class, UpdateFutureAbsenceSignal.class, UserLoggedInSignal.class, TrackerSignal.class};

    public ApiServer server;
    public String endpoint;
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(new File(System.getProperty("stub.data", "stubs/data/seed.json")));
        endpoint = "http://127.0.0.1:" + server.startMobileApi(0) + "/";
        server.startContentAndAlerts(new File(System.getProperty("stub.tls.dir", "target/tls"), "server.p12"), 443, 9000);
    }

    @Override
    protected void after() {
        try {
            // answers still on their way would reach the next test's screens through the static signals
            settle();
        } finally {
            release();
        }
    }

    private void release() {
        closeLaunched();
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
            // the signals are static: a new process starts with no stored signal and no back listener
            for (Class<?> signal : SIGNALS) {
                for (Field f : signal.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getType() == BehaviorSubject.class) {
                        f.set(null, BehaviorSubject.create());
                    } else if (f.getType() == PublishSubject.class) {
                        f.set(null, PublishSubject.create());
                    } else if (f.getType() == Observable.class) {
                        f.set(null, null);
                    }
                }
            }
            Field listeners = NavigationControlSignal.class.getDeclaredField("backListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        IceApiSettings.setApiEndpoint(IceApiSettings.API_ENDPOINT_NOT_SET);
    }

    /** Starts MainActivity as Android launches the app, pointed at the replacement mobile API by the app's own setting. */
    public ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        EnvironmentPickerFragment.setApiEndpoint(endpoint, app);
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts MainActivity with this intent (e.g. a notification's). An activity started before is
     * closed first, and the last one after the test: a closed activity drops its subscriptions to
     * the app's static signals, which would otherwise act on later screens and tests.
     */
    public ActivityController<MainActivity> launch(Intent intent) {
        closeLaunched();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        launched.add(controller);
        idle();
        // the pages' first requests are sent before any login: their answers come before a user could type
        settle();
        return controller;
    }

    /** Launches the app and logs in through the login screen; returns once the front page is rebuilt for the user. */
    public MainActivity launchLoggedIn(String user, String password) {
        MainActivity activity = launch().get();
        typeLogin(activity, user, password);
        activity.findViewById(R.id.login_button).performClick();
        await("login", () -> activity.getSupportFragmentManager().findFragmentByTag(FragmentController.FRAGMENT_TAG_LOGIN) == null);
        idle();
        settle();
        return activity;
    }

    private void closeLaunched() {
        for (ActivityController<MainActivity> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }

    public static void typeLogin(MainActivity activity, String user, String password) {
        ((InputTextField) activity.findViewById(R.id.phoneNumberInputText)).setText(user);
        ((InputTextField) activity.findViewById(R.id.passwordInputText)).setText(password);
    }

    /** The texts of the shown views of the activity's window. */
    public static List<String> screenTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Lets posted work and short delays (the app uses up to 700 ms) run. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first view of this type under root, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap: down and up at the view's centre (the switches toggle on touch, not on performClick). */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /** Types into an InputTextField and presses the keyboard's done key. */
    public static void typeDone(View inputTextField, String text) {
        EditText edit = (EditText) inputTextField.findViewById(R.id.inputText);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Puts a contacts provider in place whose one contact, a mobile number, every pick returns. */
    public static void contacts(String name, String number) {
        Contacts.name = name;
        Contacts.number = number;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Stands in for the contacts provider: every query answers the contact given to {@link #contacts}. */
    public static class Contacts extends ContentProvider {
        private static String name;
        private static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.TYPE});
            cursor.addRow(new Object[] {"1", number, name, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper until every request the app sent is answered and handled. */
    public static void settle() {
        await("requests answered", () -> requestsInFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Volley's requests not yet finished: a request finishes after its answer is handed on. */
    private static int requestsInFlight() {
        if (VolleyBackend.needToInitService() || VolleyBackend.get().getRequestQueue() == null) {
            return 0;
        }
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(VolleyBackend.get().getRequestQueue());
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
