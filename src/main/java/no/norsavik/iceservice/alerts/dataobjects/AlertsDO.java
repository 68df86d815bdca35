/*
 * Gson target for the alert response body: the array under AlertList plus the CallbackSentToTimer
 * flag, both exposed read-only.
 */
package no.norsavik.iceservice.alerts.dataobjects;

import com.google.gson.annotations.SerializedName;

public class AlertsDO {

   @SerializedName("AlertList")
   private AlertDO[] alerts;

   @SerializedName("CallbackSentToTimer")
   private boolean callbackSent;

   public AlertDO[] getAlerts() {
      return alerts;
   }

   public boolean isCallbackSent() {
      return callbackSent;
   }
}
