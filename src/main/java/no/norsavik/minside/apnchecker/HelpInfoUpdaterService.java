package no.norsavik.minside.apnchecker;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.utils.Constants;
import no.norsavik.minside.preferences.PreferenceManager;

import rx.Observable;
import rx.Subscription;

/**
 * Periodic background job (JobScheduler, once a day, with a network) that refreshes the stored FAQ
 * and alerts, the copies the help screens show when the servers cannot be reached. It fetches
 * and stores them the way HelpView does. MainActivity schedules it at every start if it is
 * missing, so it is not persisted across reboots.
 */
public class HelpInfoUpdaterService extends JobService {
    private static final String TAG = "UPDATERSERVICE";

    static final int JOB_ID = 81158;
    private static final long UPDATE_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private Subscription updateSubscription;

    public static boolean isUpdaterScheduled(Context context) {
        return ApnCheckerService.isJobPending(context, JOB_ID);
    }

    public static void scheduleUpdater(Context context) {
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, HelpInfoUpdaterService.class))
                .setPeriodic(UPDATE_INTERVAL_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int result = jobScheduler.schedule(jobInfo);
        Log.d(TAG, "help updater scheduled: " + (result == JobScheduler.RESULT_SUCCESS));
    }

    /**
     * Both requests run at once; each failure leaves its stored copy as it was. The job finishes
     * when both are done.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        final Context context = getApplicationContext();
        // Builds the services if the process was started for this job; does nothing otherwise.
        IceApiManager.initService(context);
        final PreferenceManager preferenceManager = PreferenceManager.get(context);

        // As in HelpView: UNKNOWN when logged out, else BUSINESS or PRIVATE by the company flag.
        Constants.SubscriptionType subscriptionType = Constants.SubscriptionType.SUBSCRIPTION_TYPE_UNKNOWN;
        if (preferenceManager.isLoggedIn()) {
            subscriptionType = preferenceManager.isCompanySubscription()
                    ? Constants.SubscriptionType.SUBSCRIPTION_TYPE_BUSINESS
                    : Constants.SubscriptionType.SUBSCRIPTION_TYPE_PRIVATE;
        }

        // An empty FAQ never replaces the stored one; alerts are stored even when the list is empty.
        Observable<Boolean> helpUpdate = IceApiManager.get()
                .getHelpService()
                .getHelpFaq(subscriptionType)
                .doOnNext(helpFaqModel -> {
                    if (!helpFaqModel.isEmpty()) {
                        preferenceManager.setHelpFaqModel(helpFaqModel);
                    }
                })
                .map(helpFaqModel -> true)
                .onErrorReturn(e -> false);
        Observable<Boolean> alertsUpdate = IceApiManager.get()
                .getAlertService()
                .getAlerts(subscriptionType)
                .doOnNext(preferenceManager::setAlerts)
                .map(alerts -> true)
                .onErrorReturn(e -> false);

        updateSubscription = Observable.merge(helpUpdate, alertsUpdate)
                .subscribe(
                        updated -> Log.d(TAG, "help info updated: " + updated),
                        e -> jobFinished(params, false),
                        () -> jobFinished(params, false)
                );
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
            updateSubscription = null;
        }
        return false;
    }
}
