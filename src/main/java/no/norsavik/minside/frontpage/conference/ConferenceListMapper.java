/*
 * Converts a list of service ConferenceModel objects into display rows. Each model becomes a
 * ConferenceItem, the items are sorted by start time, and a heading row is inserted wherever the
 * heading group changes. A trailer row is added only when the list is not empty. The result is an
 * ArrayList, which ConferenceView relies on when it casts it.
 */
package no.norsavik.minside.frontpage.conference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.Conference.ConferenceModel;

import rx.functions.Func1;

public class ConferenceListMapper implements Func1<List<ConferenceModel>, List<ConferenceListItem>> {

    @Override
    public List<ConferenceListItem> call(List<ConferenceModel> conferenceModels) {
        List<ConferenceListItem> returnList = new ArrayList<ConferenceListItem>();
        for (ConferenceModel conferenceModel : conferenceModels) {
            returnList.add(new ConferenceMapper().call(conferenceModel));
        }

        return sortAndInsertSortHeadings(returnList);
    }

    /**
     * Sorts the given list in place. Every element must be a ConferenceItem, or the casts throw
     * ClassCastException.
     */
    public static List<ConferenceListItem> sortAndInsertSortHeadings(List<ConferenceListItem> returnList) {
        Collections.sort(returnList, new Comparator<ConferenceListItem>() {
            @Override
            public int compare(ConferenceListItem itemOne, ConferenceListItem itemTwo) {
                ConferenceItem one = (ConferenceItem) itemOne;
                ConferenceItem two = (ConferenceItem) itemTwo;
                return one.getStartTime().compareTo(two.getStartTime());
            }
        });

        // Insert heading items
        List<ConferenceListItem> listWithHeadings = new ArrayList<ConferenceListItem>();
        // Starts at UNKNOWN, which getHeadingType never returns, so the first item always gets a
        // heading. Example: items today, today, later yield heading TODAY, two items, heading
        // LATER, one item, then the trailer.
        ConferenceItem.HEADING_TYPE currentHeading = ConferenceItem.HEADING_TYPE.UNKNOWN;
        for (ConferenceListItem item : returnList) {
            ConferenceItem conferenceItem = (ConferenceItem) item;
            if (!currentHeading.equals(conferenceItem.getHeadingType())) {
                currentHeading = conferenceItem.getHeadingType();
                listWithHeadings.add(new ConferenceEntryHeadingItem(currentHeading));
            }
            listWithHeadings.add(item);
        }

        // Insert trailer
        if (listWithHeadings.size() > 0)
            listWithHeadings.add(new ConferenceEntryTrailingItem());

        return listWithHeadings;
    }

}
