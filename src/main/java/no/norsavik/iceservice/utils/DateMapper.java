package no.norsavik.iceservice.utils;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateMapper {

    /**
     * Parses an ISO-8601 date or date-time, with or without offset (as AbsenceMapper does). Null or
     * an empty string gives null.
     */
    public static DateTime getDateFromString(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return ISODateTimeFormat.dateTimeParser().parseDateTime(date);
    }

    private DateMapper() {
    }
}
