/*
 * Gson target for one alert entry in the server's JSON. Each field is bound by @SerializedName to
 * a capitalized key. Only getters are exposed, so the values are set solely by deserialization.
 */
package no.norsavik.iceservice.alerts.dataobjects;

import com.google.gson.annotations.SerializedName;

public class AlertDO {

   @SerializedName("AlertId")
   private int alertId;

   @SerializedName("ParentId")
   private int parentId;

   @SerializedName("FinalText")
   private String finalText;

   @SerializedName("Description")
   private String description;

   /**
    * Kept as the raw string from the JSON; AlertMapper converts it to a DateTime through
    * DateMapper.
    */
   @SerializedName("Datetime")
   private String time;

   @SerializedName("LastActiveEntry")
   private boolean lastActiveEntry;

   @SerializedName("ThreadId")
   private int threadId;

   public int getAlertId() {
      return alertId;
   }

   public int getParentId() {
      return parentId;
   }

   public String getFinalText() {
      return finalText;
   }

   public String getDescription() {
      return description;
   }

   public String getTime() {
      return time;
   }

   public boolean isLastActiveEntry() {
      return lastActiveEntry;
   }

   public int getThreadId() {
      return threadId;
   }
}
