/*
 * Holds one alert in app form and can only be built through the nested Builder, since the
 * constructor is private. On a device the text getters return an HTML-encoded version of the
 * stored text, but they return the raw text when Build.DEVICE is null, and they map null to an
 * empty string. Equality and hashing use all seven stored fields. isEmpty compares against the
 * shared EMPTY instance, whose fields are zero, empty or null.
 */
package no.norsavik.iceservice.alerts.model;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;

import com.google.common.base.Objects;

import org.joda.time.DateTime;

public class AlertModel {

   /**
    * Reference value for isEmpty. A model built with all builder defaults equals it, because the
    * builder's defaults match these values.
    */
   public static AlertModel EMPTY = AlertModel.alert()
                                              .setAlertId(0)
                                              .setParentId(0)
                                              .setFinalText("")
                                              .setDescription("")
                                              .setTime(null)
                                              .setLastActiveEntry(false)
                                              .setThreadId(0)
                                              .build();

   private int alertId;

   private int parentId;

   private String finalText;

   private String description;

   private DateTime time;

   private boolean lastActiveEntry;

   private int threadId;

   public int getAlertId() {
      return alertId;
   }

   public int getParentId() {
      return parentId;
   }

   public String getFinalText() {
      // Null maps to empty here, so a null text accepted by the builder still reads back as an
      // empty string.
      if (finalText == null)
         return "";
      // When isUnitTest is true, the Android text classes are skipped and the raw string is
      // returned unchanged.
      if (isUnitTest()) { return finalText; }
      // From API level N onward the flag-taking toHtml overload is used; older levels only have
      // the single-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         //noinspection deprecation
         return Html.toHtml(new SpannableString(finalText), Html.FROM_HTML_MODE_LEGACY);
      } else {
         return Html.toHtml(new SpannableString(finalText));
      }
   }

   public String getDescription() {
      if (description == null) { return ""; }
      if (isUnitTest()) { return description; }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         //noinspection deprecation
         return Html.toHtml(new SpannableString(description), Html.FROM_HTML_MODE_LEGACY);
      } else {
         return Html.toHtml(new SpannableString(description));
      }
   }

   public DateTime getTime() {
      return time;
   }

   public boolean isLastActiveEntry() {
      return lastActiveEntry;
   }

   public int getThreadId() {
      return threadId;
   }

   @Override
   public boolean equals(Object object)
   {
      // instanceof also rejects null. The comparison uses the raw stored strings, not the HTML
      // returned by the getters.
      if (!(object instanceof AlertModel)) { return false;}
      AlertModel other = (AlertModel) object;
      return Objects.equal(alertId, other.alertId)
             && Objects.equal(parentId, other.parentId)
             && Objects.equal(finalText, other.finalText)
             && Objects.equal(description, other.description)
             && Objects.equal(time, other.time)
             && Objects.equal(lastActiveEntry, other.lastActiveEntry)
             && Objects.equal(threadId, other.threadId);
   }

   /**
    * Also true for a default-built model. A model with a non-null time is never empty, because
    * EMPTY has a null time.
    */
   public boolean isEmpty() {
      return equals(EMPTY);
   }

   @Override
   public int hashCode()
   {
      // Hashes the same seven fields that equals compares, so equal models produce equal hash
      // codes.
      return Objects.hashCode(alertId, parentId, finalText, description, time, lastActiveEntry, threadId);
   }
   public static Builder alert() {

      return new Builder();
   }

   public static class Builder {

      private int alertId = 0;

      private int parentId = 0;

      private String finalText = "";

      private String description = "";

      private DateTime time;

      private boolean lastActiveEntry = false;

      private int threadId = 0;

      private Builder() {
      }

      /**
       * Each call creates a new model from the current builder values, so one builder can produce
       * several models.
       */
      public AlertModel build() {

         AlertModel alertModel = new AlertModel();

         alertModel.alertId = alertId;
         alertModel.parentId = parentId;
         alertModel.finalText = finalText;
         alertModel.description = description;
         alertModel.time = time;
         alertModel.lastActiveEntry = lastActiveEntry;
         alertModel.threadId = threadId;

         return alertModel;
      }

      public Builder setAlertId(int alertId) {
         this.alertId = alertId;
         return this;
      }

      public Builder setParentId(int parentId) {
         this.parentId = parentId;
         return this;
      }

      public Builder setFinalText(String finalText) {
         this.finalText = finalText;
         return this;
      }

      public Builder setDescription(String description) {
         this.description = description;
         return this;
      }

      public Builder setTime(DateTime time) {
         this.time = time;
         return this;
      }

      public Builder setLastActiveEntry(boolean lastActiveEntry) {
         this.lastActiveEntry = lastActiveEntry;
         return this;
      }

      public Builder setThreadId(int threadId) {
         this.threadId = threadId;
         return this;
      }
   }

   public static boolean isUnitTest()
   {
      // Returns true only when Build.DEVICE is null; the text getters then skip HTML encoding.
      return Build.DEVICE == null;
   }

   private AlertModel() {
   }
}
