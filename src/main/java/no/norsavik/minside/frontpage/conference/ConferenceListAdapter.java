/*
 * RecyclerView adapter for a list of ConferenceListItem rows. It picks a layout per row from the
 * row's item type and hands the item to ConferenceViewHolder.setModel on bind. The list is held by
 * reference; ConferenceView replaces the whole adapter when new data arrives instead of changing
 * this list.
 */
package no.norsavik.minside.frontpage.conference;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import no.norsavik.minside.R;

public class ConferenceListAdapter extends RecyclerView.Adapter<ConferenceViewHolder> {

    private List<ConferenceListItem> conferences;

    private final Context context;

    public ConferenceListAdapter(List<ConferenceListItem> conferences, Context context) {
        this.conferences = conferences;
        this.context = context;
    }

    @Override
    public ConferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the four known item types inflates its own layout without attaching it to the
        // parent, since RecyclerView attaches the returned view itself.
        switch (viewType) {
            case ConferenceListItem.ITEM_TYPE_CONFERENCE_TODAY:
                View viewToday = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conference_today_item, parent, false);
                return new ConferenceViewHolder(viewToday);
            case ConferenceListItem.ITEM_TYPE_CONFERENCE_LATER:
                View viewLater = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conference_later_item, parent, false);
                return new ConferenceViewHolder(viewLater);
            case ConferenceListItem.ITEM_TYPE_HEADING:
                View viewHeading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conference_heading_item, parent, false);
                return new ConferenceViewHolder(viewHeading);
            case ConferenceListItem.ITEM_TYPE_TRAILER:
                View viewTrailer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conference_trailer_item, parent, false);
                return new ConferenceViewHolder(viewTrailer);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ConferenceViewHolder holder, int position) {
        holder.setModel(conferences.get(position));
    }

    /**
     * A null entry reports ITEM_TYPE_UNKNOWN, which matches no case in onCreateViewHolder and
     * falls to its default branch.
     */
    @Override
    public int getItemViewType(int position) {
        if (conferences.get(position) != null)
            return conferences.get(position).getItemType();

        return ConferenceListItem.ITEM_TYPE_UNKNOWN;
    }

    @Override
    public int getItemCount() {
        return conferences.size();
    }

}
