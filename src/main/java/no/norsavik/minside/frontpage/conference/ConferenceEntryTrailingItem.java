/*
 * Marker row added after the last conference of a non-empty list. It holds no data and reports
 * ITEM_TYPE_TRAILER.
 */
package no.norsavik.minside.frontpage.conference;

import android.os.Parcel;

public class ConferenceEntryTrailingItem extends ConferenceListItem {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_TRAILER;
    }
}
