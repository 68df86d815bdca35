/*
 * Converts AlertDO objects from the network layer into AlertModel instances, copying each field
 * and parsing the time string with DateMapper.
 */
package no.norsavik.iceservice.alerts.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.alerts.dataobjects.AlertDO;
import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.utils.DateMapper;

public class AlertMapper {

   private AlertMapper() {
   }

   public static AlertModel map(AlertDO alertDO) {

      // A null single alert maps to null, whereas a null array below maps to an empty list.
      if (alertDO == null) {
         return null;
      }

      return createModelFromDO(alertDO);
   }

   public static List<AlertModel> map(AlertDO[] alerts) {

      if (alerts == null) {
         return new ArrayList<>();
      }

      // Presized to the array length; the result keeps the server's order, with one model per
      // element.
      List<AlertModel> alertModels = new ArrayList<>(alerts.length);

      for (AlertDO alert : alerts) {
         alertModels.add(createModelFromDO(alert));
      }

      return alertModels;
   }

   @NonNull
   private static AlertModel createModelFromDO(AlertDO alert) {

      // Every field goes through the builder, and the time is the only value converted rather than
      // copied.
      return AlertModel.alert()
         .setAlertId(alert.getAlertId())
         .setDescription(alert.getDescription())
         .setFinalText(alert.getFinalText())
         .setLastActiveEntry(alert.isLastActiveEntry())
         .setParentId(alert.getParentId())
         .setThreadId(alert.getThreadId())
         .setTime(DateMapper.getDateFromString(alert.getTime()))
         .build();
   }
}
