/*
 * List row that opens a group of conferences. It carries the group's HEADING_TYPE so the heading
 * view knows which group follows. It reports ITEM_TYPE_HEADING, which the adapter uses to pick the
 * heading layout.
 */
package no.norsavik.minside.frontpage.conference;

import android.os.Parcel;

public class ConferenceEntryHeadingItem extends ConferenceListItem {
    private ConferenceItem.HEADING_TYPE heading_type;

    public ConferenceEntryHeadingItem(ConferenceItem.HEADING_TYPE heading_type) {
        this.heading_type = heading_type;
    }

    public ConferenceItem.HEADING_TYPE getHeading_type() {
        return heading_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_HEADING;
    }
}
