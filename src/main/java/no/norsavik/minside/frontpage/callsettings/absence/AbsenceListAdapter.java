/*
 * RecyclerView adapter that lists absences, each row showing its time span, its action name and a
 * remove button. Tapping remove shows a spinner on the row and passes the absence to the
 * registered click listener. The row only leaves the list when removeAt is called with that
 * absence, which deletes it from the list and triggers the holder's slide-and-fade remove
 * animation.
 */
package no.norsavik.minside.frontpage.callsettings.absence;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import no.norsavik.minside.R;

public class AbsenceListAdapter extends RecyclerView.Adapter<AbsenceListAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; removeAt changes it in place, so the caller sees
     * removals too.
     */
    private ArrayList<AbsenceUIModel> absences;
    private final Context context;
    private OnRecyclerViewItemClickListener<AbsenceUIModel> itemClickListener;

    public AbsenceListAdapter(ArrayList<AbsenceUIModel> absences, Context context) {
        this.absences = absences;
        this.context = context;
    }

    @Override
    public AbsenceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.absence_list_item, null);
        return new AbsenceListAdapter.ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to super gives the same type for every position, so one item layout serves
        // all rows.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final AbsenceListAdapter.ViewHolder holder, int position) {
        final AbsenceUIModel absence = absences.get(position);
        // The tag lets code that holds only the row view get back its AbsenceUIModel.
        holder.itemView.setTag(absence);

        holder.absenceTime.setText(absences.get(position).getStart() + " - " + absences.get(position).getEnd());
        holder.absenseReason.setText(absences.get(position).getActionName());

        // Holders are reused, so a spinner left running from an earlier row's click is stopped and
        // hidden on every bind.
        holder.progress.stop();
        holder.progress.setVisibility(View.GONE);
        // A new listener is made on each bind and captures this row's absence. With no listener
        // registered, the tap does nothing and no spinner appears.
        holder.removeAbsence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.start();
                    itemClickListener.onItemClick(v, absence);
                }
            }
        });

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Stops the spinner when a holder is recycled, before it is bound to another row.
        holder.progress.stop();
        super.onViewRecycled(holder);
    }


    public void removeAt(AbsenceUIModel absence) {
        // indexOf matches by equals, which compares all nine fields, so the first equal entry is
        // the one removed. With no match the index is -1, and remove then throws
        // IndexOutOfBoundsException.
        int index = absences.indexOf(absence);
        absences.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return absences.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<AbsenceUIModel> listener) {
        itemClickListener = listener;
    }

    public static class ViewHolder extends AnimateViewHolder {
        public TextView absenceTime;
        public TextView absenseReason;
        public ImageView removeAbsence;
        public ProgressView progress;

        public ViewHolder(View v) {
            super(v);
            absenceTime = (TextView) ButterKnife.findById(v, R.id.absence_time);
            absenseReason = (TextView) ButterKnife.findById(v, R.id.absence_reason);
            removeAbsence = (ImageView) ButterKnife.findById(v, R.id.absence_remove);
            progress = (ProgressView) ButterKnife.findById(v, R.id.progress_remove_absencebyId);
            progress.stop();
        }

        @Override
        public void preAnimateAddImpl() {
            // Starts a new row 30 percent of its height above its place and fully transparent; for
            // a 100-pixel row that is 30 pixels up, animated back to 0 over 300 ms.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * 0.3f);
            ViewCompat.setAlpha(itemView, 0);
        }

        @Override
        public void preAnimateRemoveImpl() {
            // A removed row may still show its spinner, so it is stopped before the removal
            // animation.
            progress.stop();
            super.preAnimateRemoveImpl();
        }

        @Override
        public void animateAddImpl(ViewPropertyAnimatorListener listener) {
            ViewCompat.animate(itemView)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            ViewCompat.animate(itemView)
                    .translationY(-itemView.getHeight() * 0.3f)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }
    }

}
