/*
 * Turns absence data objects into AbsenceModel instances. The id, reason id and action id are
 * copied as they are, and the start and end strings are parsed into Joda DateTime values through
 * parseDate.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceModel;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class AbsenceMapper
{
    private AbsenceMapper() { }

    public static AbsenceModel map(AbsenceDO ado)
    {
        if (ado == null) { return null; }
        return createModelFromDO(ado);
    }

    public static List<AbsenceModel> map(AbsenceDO[] ados)
    {
        // A null array gives an empty, mutable list rather than null, so callers can iterate
        // without a check. The list is presized to the array length.
        if (ados == null) { return new ArrayList<>(); }

        List<AbsenceModel> list = new ArrayList<>(ados.length);
        for (AbsenceDO o : ados)
        {
            list.add(createModelFromDO(o));
        }
        return list;
    }

    private static DateTime parseDate(String string)
    {
        // dateTimeParser accepts ISO date or date-time text with an optional offset. Malformed
        // text makes parseDateTime throw IllegalArgumentException, which propagates out of map.
        DateTimeFormatter format = ISODateTimeFormat.dateTimeParser();
        DateTime dateTime = format.parseDateTime(string);
        return dateTime;
    }

    @NonNull
    private static AbsenceModel createModelFromDO(AbsenceDO o)
    {
        return new AbsenceModel
                (
                        o.getId(),
                        o.getReasonId(),
                        o.getActionId(),
                        parseDate(o.getStart()),
                        parseDate(o.getEnd())
                );
    }
}
