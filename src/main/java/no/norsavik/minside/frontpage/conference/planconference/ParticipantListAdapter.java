/*
 * Supplies the rows of a conference participant list to a RecyclerView. The adapter reads straight
 * from the list it was built with rather than keeping its own copy. Each row is bound by
 * ViewHolder.setParticipant, which shows the name above a smaller grey number, or only a larger
 * black number when the name is empty. The row's delete button sends the number out through
 * SelectNumberFromContactsSignal instead of editing the list. Rows slide and fade in and out with
 * the same 30% height, 300 ms animations as the conference list.
 */
package no.norsavik.minside.frontpage.conference.planconference;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import no.norsavik.minside.R;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;

public class ParticipantListAdapter extends RecyclerView.Adapter<ParticipantListAdapter.ViewHolder> {

    /**
     * Replaced by the constructor's argument; this empty list only exists until then.
     */
    private List<Participant> participants = new ArrayList<>();

    public ParticipantListAdapter(List<Participant> participants) {
        // Keeps the caller's list itself, not a copy, so later edits to that list are what the
        // adapter reads.
        this.participants = participants;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_participant_view, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position from the RecyclerView indexes the shared list directly.
        Participant participant = participants.get(i);
        viewHolder.setParticipant(participant);
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    public static class ViewHolder extends AnimateViewHolder {

        private TextView participantName;
        private TextView participantNumber;
        private ImageView removeParticipantButton;
        private Participant participant;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on each bind, so it redoes the lookups and sets visibility, size and colour in both
         * branches; otherwise a recycled row could keep the hidden name or styling of the previous
         * participant.
         */
        public void setParticipant(Participant participant) {
            this.participant = participant;
            removeParticipantButton = ButterKnife.findById(itemView, R.id.delete_participant_button);
            removeParticipantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current participant when clicked, so after recycling the
                    // button removes whoever is bound now.
                    SelectNumberFromContactsSignal.removeNumber(ViewHolder.this.participant.number);
                }
            });
            participantName = ButterKnife.findById(itemView, R.id.participant_name);
            participantNumber = ButterKnife.findById(itemView, R.id.participant_number);
            // An empty name means only the number is known; the equals call needs a non-null name.
            if (!participant.name.equals("")) {
                participantName.setVisibility(View.VISIBLE);
                participantName.setText(participant.name);
                participantNumber.setText(participant.number);
                // The dimension is resolved to pixels and applied in px, so the sub-heading size
                // is used without further scaling.
                participantNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.text_size_element_sub_heading));
                participantNumber.setTextColor(itemView.getResources().getColor(R.color.grey));
            } else {
                participantName.setVisibility(View.GONE);
                participantNumber.setText(participant.number);
                // Without a name the number is the row's heading, so it takes the heading size and
                // black colour.
                participantNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.text_size_element_heading));
                participantNumber.setTextColor(itemView.getResources().getColor(R.color.black));
            }
        }

        @Override
        public void preAnimateAddImpl() {
            // Add start state: 30% of the row height above its place and invisible, e.g. -24 px
            // for an 80 px row.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * .3f);
            ViewCompat.setAlpha(itemView, 0);
        }

        @Override
        public void animateAddImpl(ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
            ViewCompat.animate(itemView)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(viewPropertyAnimatorListener)
                    .start();
        }

        @Override
        public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            ViewCompat.animate(itemView)
                    .translationY(-itemView.getHeight() * .3f)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }
    }

    /**
     * Plain name and number pair; the enclosing adapter and its holder read the fields directly.
     */
    public static class Participant {
        private String name;
        private String number;

        public Participant(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }
    }
}
