/*
 * Common base for every row the conference list shows. getItemType returns one of these constants,
 * and the adapter uses it as the RecyclerView view type.
 */
package no.norsavik.minside.frontpage.conference;

import android.os.Parcelable;

public abstract class ConferenceListItem implements Parcelable {

    public static final int ITEM_TYPE_CONFERENCE_TODAY = 0;
    public static final int ITEM_TYPE_CONFERENCE_LATER = 1;
    public static final int ITEM_TYPE_HEADING = 2;
    public static final int ITEM_TYPE_TRAILER = 3;
    public static final int ITEM_TYPE_UNKNOWN = 999;

    public abstract int getItemType();

}
