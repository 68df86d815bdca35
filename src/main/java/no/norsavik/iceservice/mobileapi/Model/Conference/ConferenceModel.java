/*
 * Holds one conference's details as passed to the constructor and exposes them through getters
 * only, with a shared EMPTY instance for the case where there is no conference.
 */
package no.norsavik.iceservice.mobileapi.Model.Conference;

import org.joda.time.DateTime;

/**
 * Read-only conference record. Numeric fields are typed as Number, so callers choose intValue or
 * longValue themselves. The pin is text, as dialled, leading zeros included.
 */
public class ConferenceModel {
    private String id;
    private Number duration;
    private Number minutesLasted;
    private DateTime conferenceDateTime;
    private Number number;
    private String pin;
    private boolean active;
    private boolean planned;

    /**
     * Shared placeholder with an empty id, zero duration, minutes and number, pin "0", no date and
     * both flags false, so getConferenceDateTime on it returns null.
     */
    public static ConferenceModel EMPTY = new ConferenceModel("", 0,0, null, 0, "0", false, false);

    /**
     * Arguments are positional: number comes before pin, and the two booleans come last, active
     * first.
     */
    public ConferenceModel(String id, Number duration, Number minutesLasted, DateTime conferenceDateTime, Number number,String pin, boolean active, boolean planned) {
        this.id = id;
        this.duration = duration;
        this.minutesLasted = minutesLasted;
        this.conferenceDateTime = conferenceDateTime;
        this.pin = pin;
        this.number = number;
        this.active = active;
        this.planned = planned;
    }

    public String getId() {
        return id;
    }

    public Number getDuration() {
        return duration;
    }

    public Number getMinutesLasted() {
        return minutesLasted;
    }

    public DateTime getConferenceDateTime() {
        return conferenceDateTime;
    }

    public Number getNumber() {
        return number;
    }

    public String getPin() {
        return pin;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPlanned() {
        return planned;
    }
}
