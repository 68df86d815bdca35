package no.norsavik.minside.apnchecker;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import no.norsavik.minside.IceApp;
import no.norsavik.minside.MainActivity;
import no.norsavik.minside.R;

/**
 * Periodic background check (a JobScheduler job, every hour) that mobile internet works on this
 * operator's SIM. When it does not, it posts a notification that opens MainActivity with the
 * extra APNCHECKER=true, which cancels the notification and opens the internet settings, where
 * the user can fix the APN. MainActivity schedules the job at every start if it is missing, so it
 * is not persisted across reboots.
 */
public class ApnCheckerService extends JobService {
    private static final String TAG = "ROAMING";

    static final int JOB_ID = 81157;
    private static final long CHECK_INTERVAL_MS = 60 * 60 * 1000L;

    private static final int NOTIFICATION_ID = 81157;
    private static final String NOTIFICATION_CHANNEL_ID = "ApnCheckerNotification";
    private static final String EXTRA_APNCHECKER = "APNCHECKER";

    /**
     * The SIM operators (MCC+MNC) the app treats as its own, the same list IncomingPhoneCallsReciever
     * uses. The foreign ones are the SIMs RoamingManager.isForeignSim sends to the roaming APN set.
     */
    private static final List<String> OWN_SIM_OPERATORS = Arrays.asList("24206", "24214", "20404", "24205", "310260");

    public static boolean isServiceRunningOrScheduled(Context context) {
        return isJobPending(context, JOB_ID);
    }

    /**
     * Schedules the periodic check unless it is already pending.
     */
    public static void checkApnCheckerAlarmStatusAndUpdate(Context context) {
        if (isJobPending(context, JOB_ID)) {
            return;
        }
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, ApnCheckerService.class))
                .setPeriodic(CHECK_INTERVAL_MS)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int result = jobScheduler.schedule(jobInfo);
        Log.d(TAG, "APN checker scheduled: " + (result == JobScheduler.RESULT_SUCCESS));
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * getPendingJob needs API 24 and the app runs from API 23, so the pending jobs are searched.
     */
    static boolean isJobPending(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (isMobileInternetBroken(getApplicationContext())) {
            Log.d(TAG, "Mobile internet does not work, posting notification");
            postNotification(getApplicationContext());
        }
        // The check is done here, so the job is finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * True when the SIM is one of the app's own, the phone is registered on a mobile network,
     * mobile data is switched on (known from API 26), and yet no network is connected. That is
     * what a wrong or missing APN looks like. If Wi-Fi or mobile data is connected, or the phone
     * has no SIM or no network (e.g. flight mode), nothing is reported.
     */
    static boolean isMobileInternetBroken(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (telephonyManager == null || connectivityManager == null) {
            return false;
        }
        if (!OWN_SIM_OPERATORS.contains(telephonyManager.getSimOperator())) {
            return false;
        }
        if (TextUtils.isEmpty(telephonyManager.getNetworkOperator())) {
            return false;
        }
        if (IceApp.isOreoOrNewer() && !telephonyManager.isDataEnabled()) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork == null || !activeNetwork.isConnected();
    }

    private static void postNotification(Context context) {
        if (IceApp.isOreoOrNewer()) {
            buildNotificationChannel(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_APNCHECKER, true);
        // Its own request code, so this PendingIntent does not replace the extras of the
        // incoming-call notification's one (same activity, request code 0).
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.apn_checker_notification_title))
                .setContentText(context.getString(R.string.apn_checker_notification_text))
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setColor(context.getResources().getColor(R.color.base_theme_accent))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @TargetApi(26)
    private static void buildNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.apn_checker_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.apn_checker_channel_description));
            notificationManager.createNotificationChannel(channel);
        }
    }
}
