/*
 * Watches phone-state broadcasts and, when isMobileBedriftPlan() is true, posts a notification
 * offering to transfer a call that has just been answered. Each broadcast maps the state extra to
 * a TelephonyManager call state and saves that state in shared preferences, because the next
 * broadcast needs the previous one: only RINGING followed by OFFHOOK on one of the listed SIM
 * operators counts as an answered incoming call. In that case a flag read by
 * isCurrentCallIncoming() is stored, and a notification is shown that opens MainActivity with
 * TRANSFER_CALL set. Returning to IDLE removes the notification.
 */
package no.norsavik.minside.transfer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import no.norsavik.minside.IceApp;
import no.norsavik.minside.MainActivity;
import no.norsavik.minside.R;
import no.norsavik.minside.preferences.PreferenceManager;

public class IncomingPhoneCallsReciever extends BroadcastReceiver {
    /**
     * Key for the flag saying whether the current call was answered after ringing; onReceive
     * writes it and isCurrentCallIncoming() reads it.
     */
    private static final String IS_CURRENT_CALL_INCOMING = "is_current_call_incoming";
    /**
     * Key for the call state seen in the previous broadcast, used to tell an answered incoming
     * call from an outgoing one.
     */
    private static final String LAST_PHONE_CALL_STATE = "last_phone_call_state";

    private static final String SHARED_PREFERENCES_NAME = "no.norsavik.minside";
    private static final String TAG = "IncomingPhonecalls";

    // ------------------------------------------------------------------------------
    // Notification constants
    // ------------------------------------------------------------------------------
    private static final String NOTIFICATION_CHANNEL_ID = "IncomingPhonecallNotification";
    /**
     * notify and cancel share this ID, so a new notification replaces the old one and
     * cancelNotification removes it.
     */
    private static final int NOTIFICATION_ID = 81156;

    /**
     * sendNotification and cancelNotification fetch this again from the context before each use,
     * so its earlier value is never relied on.
     */
    private NotificationManager notificationManager;

    // ------------------------------------------------------------------------------
    // Network operator codes (as strings)
    // ------------------------------------------------------------------------------
    private static final String ICE_MCC_MNC = "24206";
    /**
     * These codes are matched against TelephonyManager.getSimOperator(), which returns the SIM's
     * MCC followed by its MNC as one string.
     */
    private static final String ICE_MCC_MNC_MIGRATED = "24214";
    private static final String VFE_NL_MCC_MNC = "20404";
    private static final String T_MOBILE_MCC_MNC = "310260";
    private static final String NWN_MCC_MNC = "24205";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, action);

        // The channel is ensured on every broadcast, before the action is checked, so it exists
        // before any notification is posted on Oreo or newer.
        if (IceApp.isOreoOrNewer()) {
            buildNotificationChannel(context);
        }

        // Any other action stops here, after the channel has been ensured.
        if (!action.equals("android.intent.action.PHONE_STATE")) {
            return;
        }

        PreferenceManager preferenceManager = PreferenceManager.get(context);
        // Without this plan the call state is not saved either, so a later broadcast compares
        // against the last state saved while the plan applied.
        if (!preferenceManager.isMobileBedriftPlan()){
            return;
        }

        // Both keys live in this file, which isCurrentCallIncoming() opens under the same name.
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Kept only when the state extra matches none of the three values checked below.
        int phoneCallState = telephonyManager.getCallState();

        String stateExtraStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        intent.getExtras().getString("incoming_number");

        // The broadcast's own state extra takes precedence over the value from getCallState().
        if (stateExtraStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) { // Phonecall is outgoing or answered
            phoneCallState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (stateExtraStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) { // Phone is ringing
            phoneCallState = TelephonyManager.CALL_STATE_RINGING;
        }
        else if (stateExtraStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            phoneCallState = TelephonyManager.CALL_STATE_IDLE;
        }

        switch (phoneCallState) {
            // Nothing is done while the phone rings; the state saved at the end lets the following
            // OFFHOOK recognise an answered incoming call.
            case TelephonyManager.CALL_STATE_RINGING:
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Defaults to 0, which is TelephonyManager.CALL_STATE_IDLE, so a first OFFHOOK
                // with no saved state counts as outgoing. Example: RINGING followed by OFFHOOK on
                // SIM operator "24206" sets the flag and notifies, while IDLE followed by OFFHOOK
                // clears the flag.
                int lastPhoneCallState = settings.getInt(LAST_PHONE_CALL_STATE, 0);
                String simOperator = telephonyManager.getSimOperator();
                if (lastPhoneCallState == TelephonyManager.CALL_STATE_RINGING &&
                        (simOperator.equals(ICE_MCC_MNC) ||
                        simOperator.equals(VFE_NL_MCC_MNC) ||
                        simOperator.equals(ICE_MCC_MNC_MIGRATED) ||
                        simOperator.equals(NWN_MCC_MNC) ||
                        simOperator.equals(T_MOBILE_MCC_MNC))){
                    // commit() writes synchronously, so the flag is stored before onReceive
                    // returns.
                    settings.edit().putBoolean(IS_CURRENT_CALL_INCOMING, true).commit();
                    sendNotification(context);
                } else {
                    // Clearing the flag here stops isCurrentCallIncoming() from reporting an
                    // earlier incoming call during an outgoing one.
                    settings.edit().putBoolean(IS_CURRENT_CALL_INCOMING, false).commit();
                }
                // Save local state so we can access it when call is ended
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Removes the transfer notification when the call ends, whether or not one was
                // shown.
                cancelNotification(context);
                break;
        }
        // Save state for next broadcast receiver runthrough
        settings.edit().putInt(LAST_PHONE_CALL_STATE, phoneCallState).commit();
    }

    /**
     * Reports whether the last OFFHOOK followed RINGING on a listed operator, and returns false if
     * nothing has been stored yet. IDLE does not reset the flag, so it keeps its value after the
     * call until the next OFFHOOK.
     */
    public static boolean isCurrentCallIncoming(Context ctx) {
        final SharedPreferences settings = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(IS_CURRENT_CALL_INCOMING, false);
    }

    @TargetApi(26)
    private void buildNotificationChannel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Returns null while the channel does not exist, so the setup below runs only until the
        // channel has been created.
        NotificationChannel channel = nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

        if (channel == null) {
            String name = context.getString(R.string.notification_channel_name);
            String description = context.getString(R.string.notification_channel_description);

            // Android keeps a channel's importance and these settings once it exists, so changes
            // here reach only devices where the channel has not been created yet.
            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            nm.createNotificationChannel(channel);
        }
    }

    private void sendNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Passed to MainActivity when the user taps the notification.
        intent.putExtra("TRANSFER_CALL", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time a notification is posted.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Oreo and newer need the channel ID in the platform builder, and older versions use
        // NotificationCompat, which gets the accent colour only from Lollipop on.
        if(IceApp.isOreoOrNewer()) {
            Notification.Builder notificationBuilder = createNotificationBuilderPostOreo(context, pendingIntent);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
        else if (IceApp.isLollipopOrNewer()) {
            NotificationCompat.Builder notificationBuilder = createNotificationBuilderLollipop(context, pendingIntent);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
        else {
            NotificationCompat.Builder notificationBuilder = createNotificationBuilderPreLollipop(context, pendingIntent);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private NotificationCompat.Builder createNotificationBuilderLollipop(Context context, PendingIntent pendingIntent) {
        // The empty vibration pattern and PRIORITY_HIGH take effect on pre-Oreo devices, which
        // have no channel to set importance.
        return new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.forward_call_notification_header))
                .setContentText(context.getString(R.string.forward_call_notification_body))
                .setOngoing(false)
                .setVibrate(new long[0])
                .setContentIntent(pendingIntent)
                .setColor(context.getResources().getColor(R.color.base_theme_accent))
                .setSmallIcon(R.drawable.ic_phone_forwarded_black_24_px)
                .setPriority(Notification.PRIORITY_HIGH);
    }

    private NotificationCompat.Builder createNotificationBuilderPreLollipop(Context context, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.forward_call_notification_header))
                .setContentText(context.getString(R.string.forward_call_notification_body))
                .setOngoing(false)
                .setVibrate(new long[0])
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_phone_forwarded_black_24_px)
                .setPriority(Notification.PRIORITY_HIGH);
    }

    @TargetApi(26)
    private Notification.Builder createNotificationBuilderPostOreo(Context context, PendingIntent pendingIntent) {
        // Priority is not set here, because on Oreo and newer the channel's IMPORTANCE_LOW decides
        // how the notification is shown.
        return new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.forward_call_notification_header))
                .setContentText(context.getString(R.string.forward_call_notification_body))
                .setOngoing(false)
                .setCategory(Notification.CATEGORY_CALL)
                .setVibrate(new long[0])
                .setContentIntent(pendingIntent)
                .setColor(context.getResources().getColor(R.color.base_theme_accent))
                .setSmallIcon(R.drawable.ic_phone_forwarded_black_24_px)
                .setCategory(Notification.CATEGORY_CALL);
    }

    private void cancelNotification(Context context) {
        // Cancelling an ID that is not shown has no effect, so this runs on every IDLE broadcast
        // without any check.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
