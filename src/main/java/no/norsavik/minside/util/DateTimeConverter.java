package no.norsavik.minside.util;

/**
 * Gson adapter for Joda DateTime, registered with
 * registerTypeAdapter(DateTime.class, new DateTimeConverter()). The work is done by the
 * gson-jodatime-serialisers converter, which writes and reads ISO 8601 strings.
 */
public class DateTimeConverter extends com.fatboyindustrial.gsonjodatime.DateTimeConverter {
    public DateTimeConverter() {
        super();
    }
}
