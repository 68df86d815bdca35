package no.norsavik.minside.apnchecker;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Tells whether the phone uses its SIM outside the SIM's home network, which decides whether the
 * internet-settings screens show the roaming APN set or the home one.
 */
public class RoamingManager {

    private RoamingManager() {
    }

    /**
     * True when the network's country differs from the SIM's country, or the phone reports that
     * it is roaming. With no SIM or no network the countries are empty and only the roaming flag
     * counts.
     */
    public static boolean isForeignSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        String simCountry = telephonyManager.getSimCountryIso();
        String networkCountry = telephonyManager.getNetworkCountryIso();
        if (simCountry != null && networkCountry != null && !simCountry.isEmpty() && !networkCountry.isEmpty()
                && !simCountry.equalsIgnoreCase(networkCountry)) {
            return true;
        }
        return telephonyManager.isNetworkRoaming();
    }
}
