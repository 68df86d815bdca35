/*
 * Converts conference data objects into ConferenceModel and a start-now response into
 * StartConferenceResponseModel. The three public map overloads are picked by argument type: a null
 * single object gives null and a null array gives an empty list. Two private createModelFromDO
 * overloads do the field work, and the ConferenceDO one also turns the date string into a date
 * through DateMapper.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Conference.ConferenceDO;
import no.norsavik.iceservice.mobileapi.DataObjects.Conference.StartConferenceNowResponseDO;
import no.norsavik.iceservice.mobileapi.Model.Conference.ConferenceModel;
import no.norsavik.iceservice.mobileapi.Model.Conference.StartConferenceResponseModel;
import no.norsavik.iceservice.utils.DateMapper;

public class ConferenceMapper {
    private ConferenceMapper() {}

    public static ConferenceModel map(ConferenceDO conferenceDO) {
        if (conferenceDO == null) {
            return null;
        }

        return createModelFromDO(conferenceDO);
    }

    public static List<ConferenceModel> map(ConferenceDO[] conferenceDOS) {
        if (conferenceDOS == null) {
            return new ArrayList<>();
        }

        // The list is sized to the array, with one model per element in input order; an exception
        // from any element ends the loop, and no partial list is returned.
        List<ConferenceModel> models = new ArrayList<>(conferenceDOS.length);
        for (ConferenceDO conferenceDO : conferenceDOS) {
            models.add(createModelFromDO(conferenceDO));
        }
        return models;
    }

    /**
     * A bare null literal matches all three map overloads equally, so it does not compile without
     * a cast to one parameter type.
     */
    public static StartConferenceResponseModel map(StartConferenceNowResponseDO startConferenceNowResponseDO) {
        if (startConferenceNowResponseDO == null) {
            return null;
        }

        return createModelFromDO(startConferenceNowResponseDO);
    }


    @NonNull
    private static ConferenceModel createModelFromDO(ConferenceDO conferenceDO) {
        // Duration, minutes lasted and number are parsed with Integer.parseInt. A null or
        // non-numeric string, or a value above 2147483647, throws NumberFormatException and ends
        // the whole mapping, including the list overload. The pin stays text, so leading zeros
        // are kept.
        return new ConferenceModel(
                conferenceDO.getId(),
                Integer.parseInt(conferenceDO.getDuration()),
                Integer.parseInt(conferenceDO.getMinutesLasted()),
                DateMapper.getDateFromString(conferenceDO.getConferenceDateTime()),
                Integer.parseInt(conferenceDO.getNumber()),
                conferenceDO.getPin(),
                conferenceDO.isActive(),
                conferenceDO.isPlanned());
    }

    /**
     * Only the id is carried over from the start-now response.
     */
    @NonNull
    private static StartConferenceResponseModel createModelFromDO(StartConferenceNowResponseDO conferenceNowResponseDO) {
        return new StartConferenceResponseModel(conferenceNowResponseDO.getId());
    }
}
