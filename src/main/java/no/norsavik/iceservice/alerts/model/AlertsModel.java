/*
 * Serializes a list of AlertModel to JSON and back with Gson, registering the Joda-Time converters
 * so that DateTime fields can be written and read.
 */
package no.norsavik.iceservice.alerts.model;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class AlertsModel {

   private List<AlertModel> alertModels;

   public List<AlertModel> getAlertModels() {
      return alertModels;
   }

   public static String getJsonString(List<AlertModel> newAlertModels) {

      AlertsModel alertsModel = new AlertsModel(newAlertModels);

      GsonBuilder builder = Converters.registerAll(new GsonBuilder());

      Gson gson = builder.create();

      // Gson reads the fields directly, so it writes the raw stored text rather than the HTML from
      // the getters, with the list under the key alertModels.
      return gson.toJson(alertsModel);
   }

   public static List<AlertModel> fromJsonString(String json) {

      GsonBuilder builder = Converters.registerAll(new GsonBuilder());

      Gson gson = builder.create();

      AlertsModel alertsModel = gson.fromJson(json, AlertsModel.class);

      // A null parse result yields an empty list, but JSON without an alertModels key returns null
      // from here.
      if (alertsModel != null) {
         return alertsModel.getAlertModels();
      }

      return new ArrayList<>();
   }

   private AlertsModel(List<AlertModel> newAlertModels) {

      alertModels = newAlertModels;
   }
}
