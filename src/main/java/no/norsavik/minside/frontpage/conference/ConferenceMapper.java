/*
 * Converts one service ConferenceModel into a ConferenceItem by copying pin, start time and
 * number. No duration is set, so the item reports the default of 60.
 */
package no.norsavik.minside.frontpage.conference;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Conference.ConferenceModel;

import rx.functions.Func1;

public class ConferenceMapper implements Func1<ConferenceModel, ConferenceListItem> {

    @Override
    public ConferenceListItem call(ConferenceModel conferenceModel) {
        List<ConferenceItem> returnList = new ArrayList<ConferenceItem>();

        return ConferenceItem.conference().setPin(conferenceModel.getPin())
                .setStartTime(conferenceModel.getConferenceDateTime())
                .setPhoneNumber(conferenceModel.getNumber())
                .build();
    }

}
