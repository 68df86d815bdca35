/*
 * Renders a list of name and number pairs as RecyclerView rows, each with a delete button and
 * slide-and-fade add and remove animations. The adapter only reads the list it is given.
 * onBindViewHolder passes the item at each position to ViewHolder.setVipNumber, which looks up the
 * row views, formats the number for display and styles the row by whether a name is present.
 * Deleting never edits the list here: the button publishes the number through
 * SelectNumberFromContactsSignal, and the fragment owning the list redraws by swapping in a new
 * adapter.
 */
package no.norsavik.minside.frontpage.callsettings.vipnumbers;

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

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.SelectNumberFromContactsSignal;

public class VipNumberListAdapter extends RecyclerView.Adapter<VipNumberListAdapter.ViewHolder> {
    /**
     * Holds the very list passed to the constructor, not a copy, so getItemCount and binding
     * follow whatever the caller later does to it.
     */
    private List<VipNumber> vipNumbers = new ArrayList<>();

    /**
     * Name and number pair with no setters; ViewHolder reads the private fields directly, which
     * nesting allows.
     */
    public static class VipNumber {

        private String name;
        private String number;

        public VipNumber(String name, String number) {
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

    public VipNumberListAdapter(List<VipNumber> vipNumbers) {
        this.vipNumbers = vipNumbers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.conference_participant_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into the shared list, so the list must not shrink between
        // getItemCount and binding unless the adapter is told or replaced.
        holder.setVipNumber(vipNumbers.get(position));
    }

    @Override
    public int getItemCount() {
        return vipNumbers.size();
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends AnimateViewHolder {

        private TextView participantNumber;
        private TextView participantName;
        private VipNumber vipNumber;
        private ImageView removeParticipantButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, so the views are looked up again and the click listener is replaced
         * each time. The listener closes over this call's vipNumber, so a recycled row deletes the
         * number it currently shows.
         */
        public void setVipNumber(final VipNumber vipNumber) {
            this.vipNumber = vipNumber;

            removeParticipantButton = ButterKnife.findById(itemView, R.id.delete_participant_button);
            removeParticipantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectNumberFromContactsSignal.removeNumber(vipNumber.number);
                }
            });

            participantName = ButterKnife.findById(itemView, R.id.participant_name);
            participantNumber = ButterKnife.findById(itemView, R.id.participant_number);
            // With a name, the name line shows and the number drops to sub-heading size in grey.
            // Without one, the name line is GONE, taking no space, and the number takes heading
            // size in black. Both branches set size and colour, so a recycled row never keeps the
            // other row's style.
            if (!vipNumber.name.equals("")) {
                participantName.setVisibility(View.VISIBLE);
                participantName.setText(vipNumber.name);
                participantNumber.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(vipNumber.number));
                // getDimensionPixelSize returns pixels, hence COMPLEX_UNIT_PX rather than
                // setTextSize's default sp unit.
                participantNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.text_size_element_sub_heading));
                participantNumber.setTextColor(itemView.getResources().getColor(R.color.grey));
            } else {
                participantName.setVisibility(View.GONE);
                participantNumber.setText(IcePhoneNumberFormatter.formatPhoneNumberForDisplay(vipNumber.number));
                participantNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.text_size_element_heading));
                participantNumber.setTextColor(itemView.getResources().getColor(R.color.black));
            }
        }

        @Override
        public void preAnimateAddImpl() {
            // Start state for an add: shifted up by 30% of the row's height (a 100 px row starts
            // at -30 px) and fully transparent.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * 0.3f);
            ViewCompat.setAlpha(itemView, 0);
        }

        @Override
        public void animateAddImpl(ViewPropertyAnimatorListener listener) {
            // Moves from that start state back to rest over 300 ms; the listener is handed on so
            // the item animator learns when the row has finished.
            ViewCompat.animate(itemView)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            // Mirror of the add: the row slides up 30% of its height while fading out over 300 ms.
            ViewCompat.animate(itemView)
                    .translationY(-itemView.getHeight() * 0.3f)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }
    }
}
