/*
 * Hosts the app's single screen: it inflates the layout, adds the root BaseFragment on a fresh
 * start, and ties a FragmentController to back stack changes. While resumed it subscribes to
 * static signal streams (navigation, snackbar, calls, SMS, sharing, contact picking, analytics,
 * login) and turns each signal into an intent, a permission request, a snackbar or an analytics
 * hit on the main thread. onPause drops every subscription. Permission requests and contact picks
 * keep their signal in a field or pack it into the request code, and the result callbacks unpack
 * it to finish the work.
 */
package no.norsavik.minside;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.apnchecker.ApnCheckerService;
import no.norsavik.minside.apnchecker.HelpInfoUpdaterService;
import no.norsavik.minside.base.BaseFragment;
import no.norsavik.minside.frontpage.conference.ShareConferenceManager;
import no.norsavik.minside.menu.EnvironmentPickerFragment;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.BaseFragmentContentSignal;
import no.norsavik.minside.signals.CallSignal;
import no.norsavik.minside.signals.LaunchAppSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;
import no.norsavik.minside.signals.SendSmsSignal;
import no.norsavik.minside.signals.ShareConferenceSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.UserLoggedInSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.transfer.TransferCallFragment;
import no.norsavik.minside.util.Util;
import no.norsavik.minside.util.ViewServer;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends AppCompatActivity {
    /**
     * Both views are assigned by ButterKnife.inject in onCreate and are null before that call; the
     * snackbar and the dimmer animation use them.
     */
    @InjectView(R.id.activity_main_status_bar_dimmer) View statusBarDimmer;
    @InjectView(R.id.activity_main_content_container) View contentContainer;

    /**
     * Replaced only through createFragmentController, which moves the back stack listener over to
     * the new instance's FragmentManager.
     */
    private FragmentController fragmentController;
    /**
     * Filled by the subscribe methods in onResume and emptied in onPause, so signals are handled
     * only while the activity is in the foreground.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Controllers that follow the lifecycle; onResume and onPause forward to each one in list
     * order.
     */
    private List<SimpleController> controllers = new ArrayList<>();
    /**
     * Contact-pick signal held while the READ_CONTACTS request is pending, so
     * onRequestPermissionsResult can hand it back.
     */
    private SelectNumberFromContactsSignal storedSelectNumberSignal;
    /**
     * Custom dimension indexes put on every analytics hit: 1 carries the subscription type and 2
     * the product id.
     */
    private static final int DIMENSION_SUBSCRIPTION_TYPE = 1;
    private static final int DIMENSION_PRODUCT_ID = 2;
    /**
     * Last screen name sent to analytics; a screen signal with the same name sends no new hit.
     */
    private String previouslyTrackedScreen = "";

    /**
     * Set the first time onResume asks for company permissions, so later resumes of this instance
     * do not ask again; a recreated activity starts with false.
     */
    private boolean hasAskedForCompanySubscription = false;

    private void createFragmentController() {
        // Detaching the listener from the old manager keeps it from being registered twice when
        // the controller is rebuilt.
        if (fragmentController != null) {
            fragmentController.getFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
        }
        this.fragmentController = new FragmentController(getSupportFragmentManager());
        this.fragmentController.getFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IceApiManager.initService(getApplicationContext());
        // Lets the layout extend behind the status bar, with insets that stay stable when the
        // system bars hide or show.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The theme argument is null, so the color is resolved without a theme; onStart later
        // replaces this background.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.base_theme_primary, null));

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the injected views are looked up in the layout it
        // inflates.
        ButterKnife.inject(this);

        EnvironmentPickerFragment.restoreEndpointFromPreferences(this);
        // Runs before initializeContent, so the back stack listener is registered before the first
        // fragment transaction.
        addControllers();

        // On recreation the FragmentManager restores the existing BaseFragment, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            initializeContent();
        }

        checkHockey();

        if(IceApp.isDebugBuild()) {
            setupForDebug();
        } else {
            setupForRelease();
        }

        checkIfIntentFromNotification();
        // Schedules the APN checker only when it is neither running nor scheduled, so repeated
        // launches do not schedule it again.
        if(!ApnCheckerService.isServiceRunningOrScheduled(getApplicationContext())) {
            ApnCheckerService.checkApnCheckerAlarmStatusAndUpdate(getApplicationContext());
            Log.d("ROAMING", "Was not running on startup");
        } else {
            Log.d("ROAMING", "Already running on startup");
        }

        // Same guard for the help-info updater: it is scheduled only when no run is pending.
        if(!HelpInfoUpdaterService.isUpdaterScheduled(getApplicationContext())) {
            Log.d("UPDATERSERVICE", "updater not running, starting it");
            HelpInfoUpdaterService.scheduleUpdater(getApplicationContext());
        }

    }

    private void checkIfIntentFromNotification() {
        Log.d("INTENT", "Checking intent");
        // The Handler is created on the main thread, so the runnable runs there after 500 ms;
        // getIntent is read at that moment, not when the runnable is posted.
        Handler checkIntentDelay = new Handler();
        checkIntentDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The APNCHECKER extra defaults to false, so ordinary launches do nothing here;
                // with it, the notification is cancelled and navigation goes to the internet
                // settings screen.
                if(getIntent().getBooleanExtra("APNCHECKER", false)) {
                    Log.d("INTENT", "APN checker");
                    ApnCheckerService.cancelNotification(getApplicationContext());
                    NavigationControlSignal.internetSettings();
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void checkHockey() {
        checkForCrashes();
        checkForUpdates();
    }

    private void checkForCrashes() {
        // A release build registers crash reporting with the release id and a Hockey build with
        // the beta id; any other build registers none.
        if (IceApp.isReleaseBuild()) {
            CrashManager.register(this, "YOUR_HOCKEY_RELEASE_APP_ID");
        } else if (IceApp.isHockeyBuild()) {
            CrashManager.register(this, "YOUR_HOCKEY_BETA_APP_ID");
        }
    }

    private void checkForUpdates() {
        // Update checks are registered only for Hockey builds.
        if (IceApp.isHockeyBuild()) {
            UpdateManager.register(this, "YOUR_HOCKEY_BETA_APP_ID");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same debug check as in onCreate, so the window is removed only in builds where
        // setupForDebug added it.
        if (IceApp.isDebugBuild()) {
            ViewServer.get(this).removeWindow(this);
        }
    }

    private void setupForDebug() {
        ViewServer.get(this).addWindow(this);
    }

    private void setupForRelease() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replaces the primary color set in onCreate each time the activity becomes visible.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background));
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EnvironmentPickerFragment.restoreEndpointFromPreferences(this);
        // Every subscription made here is added to subscriptions and released in onPause, so each
        // resume starts with a fresh set and no signal is handled twice.
        subscribeToContentAndNavigationSignal();
        subscribeToSnackbarSignal();
        subscribeToCallSignal();
        subscribeToLaunchAppSignal();
        subscribeToTrackerSignal();
        subscribeToShareSignal();
        subscribeToSendSmsSignal();
        subscribeToSelectFromPhonebookSignal();
        listenToUserInfoChangedSignal();
        // Sent on every resume, including returns from other apps.
        TrackerSignal.trackAction("App", "foreground", "");

        for (SimpleController controller : controllers) {
            controller.onResume();
        }

        // The new-app overlay takes precedence: on a resume where it is shown, the company
        // permission request waits for a later resume.
        if(PreferenceManager.get(this).isLoggedIn() && !PreferenceManager.get(this).hasNewAppOverlayBeenShownForCurrentVersion()) {
            PreferenceManager.get(this).setNewAppShownForVersion();
            NavigationControlSignal.showNewAppOverlay();
        } else if(PreferenceManager.get(this).isMobileBedriftPlan() && !hasAskedForCompanySubscription) {
            hasAskedForCompanySubscription = true;
            askForCompanyPermissions();
        }

        // For company plans with a call in progress, transfer-call navigation is posted to run 500
        // ms later on the main thread rather than inside onResume.
        if(PreferenceManager.get(getApplicationContext()).isMobileBedriftPlan()) {
            if(TransferCallFragment.isInCall(getApplicationContext())) {
                new Handler().postDelayed(() -> {
                        NavigationControlSignal.transfercall();
                }, 500);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Reverse of onResume's order: controllers pause first, then every signal subscription is
        // released.
        for (SimpleController controller : controllers) {
            controller.onPause();
        }
        unsubscribeToAllSubscriptions();
    }

    private void unsubscribeToAllSubscriptions() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // Clearing after unsubscribing keeps the next onResume from unsubscribing stale entries
        // again or growing the list.
        subscriptions.clear();
    }

    @Override
    public void onBackPressed() {
        // The navigation signal reports whether some screen consumed the press; only when none did
        // does the activity fall back to the default behaviour of popping the back stack or
        // finishing.
        boolean hasHandledBackPress = NavigationControlSignal.onBackButtonPressed();
        if (!hasHandledBackPress) {
            super.onBackPressed();
        }
    }

    /**
     * Called once from onCreate, so the controllers list holds the FragmentController as its
     * single entry.
     */
    private void addControllers() {
        createFragmentController();
        controllers.add(fragmentController);
    }

    private void initializeContent() {
        // Added without addToBackStack, so the root fragment stays in place when the back stack is
        // popped to empty.
        final BaseFragment baseFragment = new BaseFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_main_content_container, baseFragment)
                .commit();
    }

    private void subscribeToSnackbarSignal() {
        // Snackbars are shown on the main thread because they touch views.
        subscriptions.add(ShowSnackbarSignal.observe().observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSnackBar));
    }

    /**
     * The field initializer runs at construction, so the listener exists before
     * createFragmentController registers it in onCreate.
     */
    private final FragmentManager.OnBackStackChangedListener backStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // A count of 0 means every back stack transaction has been popped, and the
                    // controller is told it is back at the root screen.
                    if (fragmentController.getFragmentManager().getBackStackEntryCount() == 0) {
                        fragmentController.backstackPoppedToRoot();
                    }
                }
            };

    final void placeCallOrSms(CallSignal signal) {
        CallSignal.dummy();
        // Dispatches on the signal's kind; a signal of none of the three kinds does nothing.
        if(signal.isPlaceCall()) {
            placeCall(signal);
        } else if(signal.isSendMessage()) {
            sendMessage(signal);
        } else if(signal.isForwardCall()) {
            forwardCall(signal);
        }
    }

    final void launchGooglePlay(LaunchAppSignal signal) {
        try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + signal.getPackageName()));
                boolean googlePlayFound = false;
                for (ResolveInfo resolveInfo : getApplicationContext().getPackageManager().queryIntentActivities(intent, 0)) {
                    if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        ActivityInfo activity = resolveInfo.activityInfo;
                        ComponentName componentN = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.setComponent(componentN);
                        startActivity(intent);
                        googlePlayFound = true;
                        break;
                    }
                }
                // No Play Store activity resolved, so the details page opens in whatever handles
                // the https link, typically a browser.
                if (!googlePlayFound) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + signal.getPackageName())));
                }

        } catch (android.content.ActivityNotFoundException anfe) {
            // Reached when starting the store activity fails; falls back to the same web page.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + signal.getPackageName())));
        }
    }

    final void launchApp(LaunchAppSignal signal) {
        try {
            String url = signal.getUrlScheme();

            if (!signal.getPageContent().isEmpty()) {
                url += signal.getPageContent();
            }

            // Starts the package's launch intent only when it is installed; otherwise, or on any
            // exception, a snackbar says the app could not be launched.
            if (Util.isAppInstalled(signal.getPackageName(), getBaseContext().getPackageManager())) {
                startActivity(getPackageManager().getLaunchIntentForPackage(signal.getPackageName()));
            } else {
                ShowSnackbarSignal.showMessage(getString(R.string.unable_to_launch_new_ice_app));
            }
        } catch(Exception e) {
            ShowSnackbarSignal.showMessage(getString(R.string.unable_to_launch_new_ice_app));
        }
    }

    final void placeCall(CallSignal signal) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE
            // permission; the user still presses call.
            Uri number = Uri.parse("tel:" + signal.getFullNumber());
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(callIntent);
        } catch (Exception e) {
            ShowSnackbarSignal.showMessage(getString(R.string.could_not_call, signal.getFullNumber(), e.getMessage()));
        }
    }
    final void forwardCall(CallSignal signal) {
        try {
            Uri number = Uri.parse("tel://" + signal.getFullNumber() + Uri.encode("*"));
            // ACTION_CALL dials at once and requires CALL_PHONE, which is why the permission is
            // checked before the intent is started.
            Intent callIntent = new Intent(Intent.ACTION_CALL, number);
            askForPermissionToCall();
            if(hasPermissionToMakeCall()) {
                startActivity(callIntent);
            } else {
                ShowSnackbarSignal.showMessage(getString(R.string.missing_permission_to_call));
            }
        } catch (Exception e) {
            ShowSnackbarSignal.showMessage(getString(R.string.could_not_forward, signal.getFullNumber(), e.getMessage()));
        }
    }

    final void sendMessage(CallSignal signal) {
        try {
            // Opens a messaging app addressed to the number through an sms: URI; the user writes
            // and sends the message there.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.setData(Uri.parse("sms:" + signal.getFullNumber()));
            startActivity(sendIntent);
        } catch (Exception e) {
            ShowSnackbarSignal.showMessage(getString(R.string.could_not_send_sms, signal.getFullNumber(), e.getMessage()));
        }
    }

    private void subscribeToCallSignal() {
        // distinctUntilChanged drops a signal equal to the one just before it, so re-emitting the
        // same call signal does not open the dialer again.
        subscriptions.add(CallSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(this::placeCallOrSms));
    }

    private void subscribeToLaunchAppSignal() {
        // LaunchAppSignal feeds two subscriptions split by kind; onBackpressureLatest keeps only
        // the newest signal when handling falls behind.
        subscriptions.add(LaunchAppSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(LaunchAppSignal::isLaunchApp)
                 .onBackpressureLatest()
                .subscribe(this::launchApp));
        subscriptions.add(LaunchAppSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(LaunchAppSignal::isGooglePlay)
                .onBackpressureLatest()
                .subscribe(this::launchGooglePlay));
    }

    final void selectNumberFromPhonebook(SelectNumberFromContactsSignal signal) {
        SelectNumberFromContactsSignal.empty();
        // Packs the request kind and the caller into one request code: kind 1 and whosAsking 3
        // give (1 << 8) + 3 = 259, which onActivityResult splits back into 1 and 3.
        final int requestCode = getResultId(PICK_CONTACT_ACTIVITY_RESULT, signal.whosAsking());

        // Without the permission a request is made once; a signal already marked as having asked
        // gets a snackbar instead, so a denial does not loop.
        if(hasPermissionToReadContacts()) {
            if (signal.isSelectFromPhonebook()) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts
                        .CONTENT_URI);
                // Setting the phone content type limits the picker to phone entries, so the
                // returned URI points at a phone row.
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                try {
                    startActivityForResult(contactPickerIntent, requestCode);
                } catch (ActivityNotFoundException e) {
                    ShowSnackbarSignal.showMessage(getString(R.string.could_not_open_phonebook, e.getMessage()));
                }
            }
        } else if(!signal.isHasAskedPermission()) {
            askForPermissionToReadContacts(signal);
        } else {
            ShowSnackbarSignal.showMessage(getString(R.string.app_missing_permission_to_read_phonebook));
        }

    }

    final void shareConference(ShareConferenceSignal signal) {
        ShareConferenceSignal.dummy();
        Intent intent = null;
        // Exactly one target applies; copying to the clipboard needs no activity, so that branch
        // leaves intent null and only shows a confirmation.
        if (signal.isShareToCalendar()) {
            intent = ShareConferenceManager.getShareToCalendarIntent(signal.getConferenceDetails(), getApplicationContext());
        } else if (signal.isShareToClipboard()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData c = ClipData.newPlainText(signal.getConferenceDetails().getConferenceInviteHeading(getApplicationContext()), signal.getConferenceDetails().getConferenceInviteBody(getApplicationContext()));
            clipboard.setPrimaryClip(c);
            ShowSnackbarSignal.showMessage(getString(R.string.copied_to_clipboard));
        } else if (signal.isShareToMail()) {
            intent = ShareConferenceManager.getShareToMailIntent(signal.getConferenceDetails(), getApplicationContext());
        } else if (signal.isShareToGeneral()) {
            intent = ShareConferenceManager.getShareToGeneralIntent(signal.getConferenceDetails(), getApplicationContext());
        } else if (signal.isShareToSms()) {
            intent = ShareConferenceManager.getShareToSmsIntent(signal.getConferenceDetails(), getApplicationContext());
        }
        // intent stays null for the clipboard case and for signals with no known target, so
        // nothing is started.
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ShowSnackbarSignal.showMessage(getString(R.string.share_conference_error_message));
            }
        }
    }

    private void sendSms(SendSmsSignal signal) {
        // Hidden sends go straight through SmsManager with no UI and need SEND_SMS; without it the
        // signal is stored and the permission requested, and onRequestPermissionsResult sends it
        // if granted.
        if(signal.isSendHidden()) {
            if (hasPermissionSendSms()) {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(signal.getNumber(), null, signal.getMessage(), null, null);
            } else {
                askForPermissionToSendSms(signal);
            }
        } else {
            // Visible sends open a messaging activity with number and text filled in, where the
            // user confirms.
            Intent intent = ShareConferenceManager.getSendSmsIntent(signal.getNumber(), signal.getMessage(), getApplicationContext());
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ShowSnackbarSignal.showMessage("Could not request OTA update of apn");
            }
        }
    }

    private void subscribeToSendSmsSignal() {
        subscriptions.add(SendSmsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSms));
    }

    private void subscribeToShareSignal() {
        subscriptions.add(ShareConferenceSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(this::shareConference));
    }

    private void subscribeToSelectFromPhonebookSignal() {
        // The filter passes only contact-pick requests, so other signals on this stream never
        // reach selectNumberFromPhonebook.
        subscriptions.add(SelectNumberFromContactsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SelectNumberFromContactsSignal::isSelectFromPhonebook)
                .subscribe(this::selectNumberFromPhonebook));
    }

    private void subscribeToTrackerSignal() {
        subscriptions.add(TrackerSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTrackerSignal));
    }

    private void subscribeToContentAndNavigationSignal() {
        // distinctUntilChanged runs before observeOn, so repeated equal content signals are
        // dropped on the emitting thread and never posted to the main thread.
        subscriptions.add(BaseFragmentContentSignal.observe()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleContentSignal));

        // One main-thread observable feeds two subscriptions, each with its own filter.
        final Observable<NavigationControlSignal> navigationControlObservable = NavigationControlSignal.observe()
                .observeOn(AndroidSchedulers.mainThread());

        subscriptions.add(navigationControlObservable
                .filter(NavigationControlSignal::isBack)
                .subscribe(this::onBack));

        // Only dimmer show or hide signals pass; show maps to alpha 0.8 and hide to 0, which the
        // dimmer view animates to.
        subscriptions.add(navigationControlObservable
                .filter(navigationControlSignal -> navigationControlSignal.isHideStatusBarDimmer() || navigationControlSignal.isShowStatusBarDimmer())
                .map(navigationControlSignal -> navigationControlSignal.isShowStatusBarDimmer() ? 0.8f : 0f)
                .subscribe(dimBarAnimation -> statusBarDimmer.animate().alpha(dimBarAnimation)));
    }

    protected void handleTrackerSignal(TrackerSignal signal) {
        final String screenToTrack = signal.getScreenToTrack();
        Tracker tracker = ((IceApp) getApplication()).getDefaultTracker();
        // Logged-in company users report B2B, other logged-in users B2C, and logged-out users "not
        // logged in"; this and the product id fill custom dimensions 1 and 2.
        final String subscriptionType = PreferenceManager.get(getBaseContext()).isLoggedIn()
                ? (PreferenceManager.get(getBaseContext()).isCompanySubscription() ? "B2B" : "B2C")
                : "not logged in";
        final String productId = PreferenceManager.get(getBaseContext()).getProductId();
        // Without a tracker the signal is dropped.
        if (tracker != null) {
            // Screen hits with an empty name are skipped, and so is a name equal to the last one
            // sent: Home, Home, Settings sends two hits.
            if (signal.isScreenTracker() && !screenToTrack.isEmpty()) {
                if (!screenToTrack.equals(previouslyTrackedScreen)) {
                    previouslyTrackedScreen = screenToTrack;
                    tracker.setScreenName(screenToTrack);
                    tracker.send(new HitBuilders.ScreenViewBuilder()
                            .setCustomDimension(DIMENSION_SUBSCRIPTION_TYPE, subscriptionType)
                            .setCustomDimension(DIMENSION_PRODUCT_ID, productId).build());
                }
            } else if (signal.isActionTracker()) {
                // Action signals become events with category, label and action; a value is added
                // only when present, converted to long.
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory(signal.getCategory())
                        .setLabel(signal.getLabel())
                        .setAction(signal.getActionToTrack())
                        .setCustomDimension(DIMENSION_SUBSCRIPTION_TYPE, subscriptionType)
                        .setCustomDimension(DIMENSION_PRODUCT_ID, productId);
                if (signal.getEventValue() != null) {
                    builder.setValue(signal.getEventValue().longValue());
                }
                tracker.send(builder.build());
            }
        }
    }

    protected void handleContentSignal(BaseFragmentContentSignal contentSignal) {
        NavigationControlSignal.showBaseContent(contentSignal.getCurrentContent());
    }

    protected void onBack(NavigationControlSignal navigationControlSignal) {
        // Calls super rather than onBackPressed, which would consult
        // NavigationControlSignal.onBackButtonPressed again; this path always takes the default
        // back behaviour.
        super.onBackPressed();
    }

    private void showSnackBar(final ShowSnackbarSignal signal) {
        // Empty signals are ignored, so no blank snackbar appears; the message shows for
        // LENGTH_LONG anchored to the content container.
        if(!signal.isEmpty()) {
            ShowSnackbarSignal.empty();
            final String message = signal.getMessage();
            Snackbar.make(contentContainer, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        int whosAsking = getWhosAskingFromResult(requestCode);
        // The request code is split back into kind and caller; only contact picks that return
        // RESULT_OK are handled, and any other result does nothing here.
        if(getActivityResultFromResult(requestCode) == PICK_CONTACT_ACTIVITY_RESULT) {
            // check whether the result is ok
            if (resultCode == RESULT_OK) {
                // Check for the freshly picked contact
                Uri contactUri = intent.getData();
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null) {
                    // Only the first row is read; an empty cursor reports nothing but is still
                    // closed.
                    if (cursor.moveToFirst()) {
                        int hasNmbr = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                        String hasNumber = cursor.getString(hasNmbr);
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number;
                        // otherwise no selection is reported.
                        if (hasNumber.equalsIgnoreCase("1")) {
                            // contact has numbers
                            int nmbrs = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            // The picked URI is a phone row, so the number and the display name
                            // come from the same cursor.
                            String number = cursor.getString(nmbrs);
                            int nameNmbr = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            String name  = cursor.getString(nameNmbr);
                            // whosAsking from the request code lets the listener route the number
                            // back to the caller that asked.
                            SelectNumberFromContactsSignal.numberSelected(name, number, whosAsking);
                        }
                    }
                    cursor.close();
                }
            }
        }
    }

    private int getActivityResultFromResult(int result) {
        // Keeps the bits from 8 up: 259 >> 8 = 1, the contact-pick kind.
        return result >> 8;
    }

    private int getResultId(int activityResult, int whosAsking) {
        // Kind goes into bits 8 and up, and the caller is added into the low bits.
        return (activityResult << 8) + whosAsking;
    }

    private int getWhosAskingFromResult(int result) {
        // Only the low four bits are kept, so callers 0 to 15 come back unchanged: 259 & 0xF = 3.
        return result & 0x000F;
    }

    /**
     * Activity-result codes and permission-request codes arrive in different callbacks, so
     * READ_CONTACTS sharing the value 1 with the contact pick does not clash.
     */
    static final int PICK_CONTACT_ACTIVITY_RESULT = 1;
    /**
     * Codes 2 and 3 have no case in onRequestPermissionsResult, so answers to those requests are
     * not acted on there.
     */
    static final int PERMISSION_REQUEST_CALL_PHONE = 2;
    static final int PERMISSION_REQUES_READ_PHONE_STATE = 3;
    static final int PERMISSION_REQUEST_SEND_SMS = 4;
    static final int PERMISSION_REQUES_READ_CONTACTS = 1;



    /**
     * Like the other permission helpers, true only for PERMISSION_GRANTED; any other status counts
     * as missing.
     */
    private boolean hasPermissionToReadContacts() {
        int permissionCheckStatus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        if(permissionCheckStatus == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void listenToUserInfoChangedSignal() {
        // distinctUntilChanged before observeOn drops repeated equal login signals; the error
        // handler keeps a stream error from being rethrown as an unhandled-error exception.
        subscriptions.add(UserLoggedInSignal.observe().distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::userInfoChanged,
                        this::onUserInfoChangedError));
    }

    private void onUserInfoChangedError(Throwable errorUserInfoChanged) {
        // TODO handle error
    }

    private void userInfoChanged(UserLoggedInSignal userLoggedInSignal) {
        // Empty signals are skipped; the login event needs a logged-in preference, while the
        // permission request depends only on the signal's user info.
        if (!userLoggedInSignal.isEmpty()) {
            UserLoggedInSignal.empty();
            if (PreferenceManager.get(getBaseContext()).isLoggedIn()) {
                TrackerSignal.trackAction("User", "Logged in", "");
            }
            if(userLoggedInSignal.getUserInfoUIModel().isCompanySubscription()) {
                askForCompanyPermissions();
            }
        }
    }

    /**
     * Clears the stored contact signal so no contact pick is resumed, and asks for both
     * permissions in one request.
     */
    private void askForCompanyPermissions() {
        storedSelectNumberSignal = null;
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!hasPermissionToReadContacts()) {
            missingPermissions.add(Manifest.permission.READ_CONTACTS);
        }
        // Only missing permissions are asked for, so with both already granted no dialog appears.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    PERMISSION_REQUES_READ_PHONE_STATE);
        }
    }

    public void askForPermissionToReadContacts(SelectNumberFromContactsSignal signal) {
        storedSelectNumberSignal = signal;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is requested whether or not a rationale should be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSION_REQUES_READ_CONTACTS);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSION_REQUES_READ_CONTACTS);
            }
        }
    }
    /**
     * SMS signal held while SEND_SMS is requested; it is sent from onRequestPermissionsResult if
     * granted and cleared either way.
     */
    private SendSmsSignal storedSmsSignal;

    public void askForPermissionToSendSms(SendSmsSignal signal) {
        storedSmsSignal = signal;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is requested whether or not a rationale should be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.SEND_SMS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS},
                        PERMISSION_REQUEST_SEND_SMS);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS},
                        PERMISSION_REQUEST_SEND_SMS);
            }
        }
    }
    private boolean hasPermissionSendSms() {
        int permissionCheckStatus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);

        if(permissionCheckStatus == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    private boolean hasPermissionToMakeCall() {
        int permissionCheckStatus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        if(permissionCheckStatus == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void askForPermissionToCall() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

                // The request is made only when no rationale is due; when one is due, nothing is
                // requested or shown here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSION_REQUEST_CALL_PHONE);
                }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A cancelled request arrives with empty grantResults, which the length checks treat as
        // denied.
        switch (requestCode) {
            case PERMISSION_REQUES_READ_CONTACTS: {
                boolean granted = false;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                // The stored signal goes to permissionAsked whether or not access was granted, and
                // the field is cleared afterwards in both cases.
                if(storedSelectNumberSignal != null) {
                    //re-trigger the select from contacts signal so that it gets executed
                    SelectNumberFromContactsSignal.permissionAsked(storedSelectNumberSignal);
                }
                storedSelectNumberSignal = null;
                return;
            }

            case PERMISSION_REQUEST_SEND_SMS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(storedSmsSignal != null) {
                        sendSms(storedSmsSignal);
                    }

                }
                // Cleared after a denial too, so a later grant does not send an old message.
                storedSmsSignal = null;
                break;
            }
        }

    }
}
