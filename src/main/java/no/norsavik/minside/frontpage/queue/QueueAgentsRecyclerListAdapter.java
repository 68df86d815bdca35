/*
 * Shows a list of queue agents as rows, each with the agent's name, a status text and a coloured
 * indicator. The logged-in and active flags of each agent choose the text style, status string and
 * indicator background. ViewHolder looks up the three row views once and sets the slide-and-fade
 * animations used when rows are added or removed.
 */
package no.norsavik.minside.frontpage.queue;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentModel;
import no.norsavik.minside.R;

public class QueueAgentsRecyclerListAdapter extends RecyclerView.Adapter<QueueAgentsRecyclerListAdapter.ViewHolder> {
    /**
     * The caller's list is kept as given, so rows reflect its current order and size.
     */
    private ArrayList<QueueAgentModel> agents;
    /**
     * Used to apply text appearance styles while binding.
     */
    private final Context context;

    public QueueAgentsRecyclerListAdapter(ArrayList<QueueAgentModel> agents, Context context) {
        this.agents = agents;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.queue_agent_list_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    @Override
    public int getItemViewType(final int position) {
        // Uses the default type, so every row has the same view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(agents.get(position).getName());

        // Logged in and active: active style, active text and the active indicator.
        if(agents.get(position).isLoggedIn() && agents.get(position).isActive()){
            holder.title.setTextAppearance(context, R.style.ActiveInQueueText);
            holder.state.setText(R.string.queue_agent_active);
            holder.status.setBackgroundResource(R.drawable.status_indicator_active_loggedin);
        } else if (agents.get(position).isLoggedIn() && !agents.get(position).isActive()) {
            holder.title.setTextAppearance(context, R.style.InActiveInQueueText);
            holder.state.setText(R.string.queue_agent_inactive);
            holder.status.setBackgroundResource(R.drawable.status_indicator_inactive_loggedin);
        } else if (!agents.get(position).isLoggedIn()) {
            holder.title.setTextAppearance(context, R.style.InActiveInQueueText);
            holder.state.setText(R.string.queue_agent_logged_out);
            holder.status.setBackgroundResource(R.drawable.status_indicator_loggedout);
        } else {
            holder.state.setText(" " + agents.get(position).isLoggedIn() + " " + !agents.get(position).isActive());
        }
    }

    @Override
    public int getItemCount() {
        return agents.size();
    }



    public static class ViewHolder extends AnimateViewHolder {
        public TextView title;
        public TextView state;
        public View status;

        public ViewHolder(View v) {
            super(v);
            // Views are looked up once per holder and reused each time it is rebound.
            title = ButterKnife.findById(v, R.id.agent_name);
            state = ButterKnife.findById(v, R.id.agent_status);
            status = ButterKnife.findById(v, R.id.status_indicator);
        }


        @Override
        public void preAnimateAddImpl() {
            // A row starts 30% of its height above its place and fully transparent; for a 100 px
            // row that is -30 px and alpha 0.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * .3f);
            ViewCompat.setAlpha(itemView, 0);
        }

        @Override
        public void animateAddImpl(ViewPropertyAnimatorListener listener) {
            // Slides back to its place and fades in over 300 ms; the listener tells the animator
            // when it ends.
            ViewCompat.animate(itemView).translationY(0).alpha(1)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }



        @Override
        public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            // The reverse of the add: moves up by 30% of its height and fades out over 300 ms.
            ViewCompat.animate(itemView).translationY(-itemView.getHeight() * .3f).alpha(0)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }
    }
}
