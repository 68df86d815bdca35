/*
 * Binds a mixed list of colleague rows and letter headings to a RecyclerView, choosing the layout
 * from each entry's item type (0 for a colleague, 1 for a heading). Each ViewHolder fills its
 * views from its model in setModel. When the list was opened from a notification, tapping a
 * colleague row either passes the colleague to the transfer listener or forwards the call, and
 * then records that colleague in a JSON list kept in SharedPreferences. Otherwise, tapping a row
 * places a call and the SMS icon sends a message through CallSignal. The adapter keeps the
 * caller's list by reference rather than copying it.
 */
package no.norsavik.minside.frontpage.colleagues;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import no.norsavik.iceservice.utils.IcePhoneNumberFormatter;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.util.CallButtonView;
import no.norsavik.minside.signals.CallSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.transfer.TransferCallFragment;

public class ColleagueListAdapter extends RecyclerView.Adapter<ColleagueListAdapter.ViewHolder> {
    /**
     * SharedPreferences file that holds the "recentlyUsedColleagues" key, stored as a
     * Gson-serialized array of ColleagueUIModel.
     */
    public static String SHARED_PREFERENCES_NAME = "MOST_FORWARDED_CONTACTS";

    private List<ColleagueEntryUIModel> colleagues;
    private final Context context;
    /**
     * May be null; in that case a forwarding tap sends the call through CallSignal and navigates
     * back itself.
     */
    private TransferCallFragment.TransferCallNumberSelectedListener numberSelectedListener;
    /**
     * Set once in the constructor. True selects forwarding mode, where a tap forwards the call.
     * False selects normal mode, where a tap calls and the SMS icon is shown.
     */
    private boolean isFromNoficication;

    public ColleagueListAdapter(List<ColleagueEntryUIModel> colleagues, Context context, boolean isFromNotification, TransferCallFragment.TransferCallNumberSelectedListener numberSelectedListener) {
        this.numberSelectedListener = numberSelectedListener;
        this.colleagues = colleagues;
        this.context = context;
        isFromNoficication = isFromNotification;
    }

    /**
     * Reads the stored JSON array; an absent or empty value gives an empty list.
     */
    @NonNull
    private ArrayList<ColleagueUIModel> getRecentlyUsedColleagueUIModels(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        ArrayList<ColleagueUIModel> recentlyUsedColleagueUIModelArrayList;
        String json = prefs.getString("recentlyUsedColleagues", "");
        if(json.equals("")){
            recentlyUsedColleagueUIModelArrayList = new ArrayList<>();
        } else {
            ColleagueUIModel[] recentlyUsedColleagues = (ColleagueUIModel[]) gson.fromJson(json, ColleagueUIModel[].class);
            // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size view, and
            // saveRecentlyUsedContact appends to the result.
            recentlyUsedColleagueUIModelArrayList = new ArrayList(Arrays.asList(recentlyUsedColleagues));
        }
        return recentlyUsedColleagueUIModelArrayList;
    }

    /**
     * Both layouts share one ViewHolder class, which looks up the phone, call and SMS views only
     * when its model is a colleague; any type other than 0 or 1 yields null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder;
        LayoutInflater inflater;
        switch (viewType) {
            case 0:
                inflater = LayoutInflater.from(  parent.getContext() );
                View colleagueView = inflater.inflate(R.layout.colleague_list_colleague_item, parent, false);
                viewHolder = new ViewHolder(colleagueView, isFromNoficication);
                break;
            case 1:
                inflater = LayoutInflater.from(  parent.getContext() );
                View headingView = inflater.inflate(R.layout.colleague_list_colleague_heading_item, parent, false);
                viewHolder = new ViewHolder(headingView, isFromNoficication);
                break;
            default:
                return null;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // 999 is used for a null list slot and matches neither case in onCreateViewHolder.
        int itemType = 999;
        if( colleagues.get( position ) != null ) {
            itemType = colleagues.get( position ).getItemType();
        }

        return itemType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs on every bind, so a recycled holder gets fresh text and listeners for its new
        // position.
        holder.setModel( colleagues.get( position ), isFromNoficication );
        // Only colleague rows in forwarding mode get this listener; in normal mode setModel puts
        // its own call listener on the same itemView.
        if(colleagues.get( position ) instanceof ColleagueUIModel
                && isFromNoficication)
        holder.itemView.setOnClickListener( view -> {

            Number phoneNumber = holder.getPhoneNumer();
            // Null or 0 means the colleague has no usable number, so the tap does nothing.
            if (phoneNumber != null && !phoneNumber.equals(0)) {
                // With a listener, the transfer screen handles the choice; without one, the call
                // is forwarded here and the screen is popped.
                if ( numberSelectedListener != null ){
                    numberSelectedListener.onColleagueSelected((ColleagueUIModel) colleagues.get(position));
                } else {
                    CallSignal.forwardCall(phoneNumber);
                    NavigationControlSignal.back();
                }
                // Recorded in both branches, after the selection or forward.
                saveRecentlyUsedContact(colleagues.get(position));
            }
        } );

    }

    /**
     * Loads the stored list, appends forwardTo unless an entry with the same phone number is
     * already there, then writes the whole list back. Example: stored [A(123)] plus B(456) gives
     * [A, B]; forwarding A again leaves [A] but still rewrites it. commit() writes synchronously
     * on the calling thread.
     */
    private void saveRecentlyUsedContact(ColleagueEntryUIModel forwardTo) {
        SharedPreferences prefs =
                context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        ArrayList<ColleagueUIModel> colleagueUIModelArrayList;

        String json = prefs.getString("recentlyUsedColleagues", "");
        // Either path yields a mutable list, so the add below works.
        if(json.equals("")){
            colleagueUIModelArrayList = new ArrayList<>();
        } else {
            colleagueUIModelArrayList = getRecentlyUsedColleagueUIModels(context);
        }
        if(shouldSave(forwardTo,colleagueUIModelArrayList )){
            // The cast holds because only ColleagueUIModel rows get the click listener that leads
            // here.
            colleagueUIModelArrayList.add((ColleagueUIModel) forwardTo);
        }
        json = gson.toJson(colleagueUIModelArrayList);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("recentlyUsedColleagues", json);
        editor.commit();

    }

    /**
     * Duplicates are keyed on phone number compared by intValue, not on name. If colleague is not
     * a ColleagueUIModel, no entry can match and the result is true.
     */
    private boolean shouldSave(ColleagueEntryUIModel colleague, ArrayList<ColleagueUIModel> colleagues ) {
        for(ColleagueEntryUIModel _colleague : colleagues){
            if(_colleague instanceof ColleagueUIModel
                    && colleague instanceof ColleagueUIModel
                    && ((ColleagueUIModel) _colleague).getPhoneNumber().intValue() == ((ColleagueUIModel) colleague).getPhoneNumber().intValue()){
                return false;
            }
        }

        return true;
    }

    @Override
    public int getItemCount() {
        // Counts headings and colleagues alike.
        return colleagues.size();
    }

    /**
     * title is found in the constructor because both layouts show a name; the other views are
     * found in setModel only for colleague rows.
     */
    public static class ViewHolder extends AnimateViewHolder {

        CallButtonView callButton;
        TextView title;
        TextView phoneNumber;
        ImageView smsButton;

        private ColleagueEntryUIModel model;

        public ViewHolder(View itemView, boolean isFromNotification) {
            super(itemView);

            this.title = (TextView) ButterKnife.findById(itemView, R.id.title);

        }

        @Override
        public void preAnimateAddImpl() {
            // Start state for the add animation: 30% of the row height above its place, fully
            // transparent; for a 100 px row that is -30 px.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * 0.3f);
            ViewCompat.setAlpha(itemView, 0);
        }

        @Override
        public void animateAddImpl(ViewPropertyAnimatorListener listener) {
            // Slides the row from the pre-add offset back to 0 while fading in, over 300 ms.
            ViewCompat.animate(itemView)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            // Mirrors the add animation: moves up 30% of the height while fading out, over 300 ms.
            ViewCompat.animate(itemView)
                    .translationY(-itemView.getHeight() * 0.3f)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }

        /**
         * For heading rows the name is the single letter that ColleaguesMapper set, so only the
         * title is filled.
         */
        public void setModel(@NonNull final ColleagueEntryUIModel model, boolean isFromNotification) {
            this.model = model;

            if( this.title != null ) {
                this.title.setText( model.getName() );
            }

            if( model instanceof ColleagueUIModel ) {
                ColleagueUIModel colleague = (ColleagueUIModel)model;

                this.phoneNumber = (TextView) ButterKnife.findById(itemView, R.id.phoneNUmber);
                this.callButton = (CallButtonView) ButterKnife.findById(itemView, R.id.call_button);
                this.smsButton = (ImageView) ButterKnife.findById(itemView, R.id.send_sms_button);
                Number phoneNumber = colleague.getPhoneNumber();

                // ColleaguesMapper stores 0 when a number cannot be parsed, so 0 is treated like
                // null: the number text is cleared and the button shows ABSENT.
                if (phoneNumber != null && !phoneNumber.equals(0)) {

                    callButton.setState(colleague.getAvailablitiyState());

                    this.phoneNumber.setText( IcePhoneNumberFormatter.formatPhoneNumberForDisplay(colleague.getPhoneNumber().toString()) );
                    // The buttons are disabled and the SMS icon is hidden, but it keeps its layout
                    // space because it is INVISIBLE rather than GONE. The row click then comes
                    // only from the adapter's forwarding listener.
                    if(isFromNotification){
                        callButton.setClickable(false);
                        smsButton.setClickable(false);
                        smsButton.setVisibility(View.INVISIBLE);
                    }else{
                        smsButton.setVisibility(View.VISIBLE);
                        // The whole row places a call; this replaces any listener set earlier on
                        // the reused itemView.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callPhoneNumber();
                            }
                        });
                        smsButton.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                sendSms();

                            }
                        });
                    }

                } else {
                    this.phoneNumber.setText("");
                    callButton.setState(ColleagueUIModel.State.ABSENT);
                }

            }
        }

        private void callPhoneNumber(){
            Number phoneNumber = getPhoneNumer();
            if (phoneNumber != null && !phoneNumber.equals(0)) {
                CallSignal.placeCall(phoneNumber);
            }
        }

        private void sendSms(){
            Number phoneNumber = getPhoneNumer();
            if (phoneNumber != null && !phoneNumber.equals(0)) {
                CallSignal.sendMessage(phoneNumber);
            }
        }

        /**
         * Returns 0 for a heading or an unset model, and the colleague's number otherwise, which
         * may be null; callers check both.
         */
        private Number getPhoneNumer(){
            Number phoneNumber = 0;
            if( model != null && model instanceof ColleagueUIModel ){
                phoneNumber = ((ColleagueUIModel) model).getPhoneNumber();
            }
            return phoneNumber;
        }
    }
}
