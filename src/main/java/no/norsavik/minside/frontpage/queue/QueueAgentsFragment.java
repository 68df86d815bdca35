/*
 * Shows the agents of one queue, ordered by status and name. newInstance stores the queue in the
 * arguments; onCreateView reads it back, binds the views, starts the member request by queue id
 * and shows a progress indicator. The result arrives on the main thread, is sorted and handed to a
 * list adapter, while an error stops the indicator and shows a snackbar message. onDestroyView
 * cancels a request that is still running.
 */
package no.norsavik.minside.frontpage.queue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentModel;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueAgentsModel;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueModel;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import org.solovyev.android.views.llm.LinearLayoutManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class QueueAgentsFragment extends Fragment {

    /**
     * Screen name reported to TrackerSignal each time the view is created.
     */
    private static final String SCREEN_NAME = "QueueAgents";
    @InjectView(R.id.close_queue_agents_button)RelativeLayout backBtn;
    @InjectView(R.id.queue_agent_list) RecyclerView queueAgentList;
    @InjectView(R.id.progress_indicator_get_queue_agents) ProgressView progressbar;
    @InjectView(R.id.queue_agent_list_card) CardView queueAgentListCard;
    @InjectView(R.id.progress_indicator_get_queue_agents_text) TextView progressBarText;
    @InjectView(R.id.queue_title) TextView queueTitle;
    /**
     * Held so onDestroyView can cancel a request still running when the view goes away.
     */
    private Subscription subscription;

    /**
     * The "queueModel" key must match the one read in onCreateView.
     */
    public static Fragment newInstance (QueueModel queueModel) {
        QueueAgentsFragment qf =  new QueueAgentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("queueModel", queueModel);
        qf.setArguments(bundle);

        return qf;
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_queue_agents, container, false);
        // The fragment must be created through newInstance, because the arguments are read here
        // without a null check.
        QueueModel queueModel = getArguments().getParcelable("queueModel");

        // Must run before any bound field is used below.
        ButterKnife.inject(this, view);
        super.onCreateView(inflater, container, savedInstanceState);

        QueueAgentsFragment listener = this;

        Observable<QueueAgentsModel> membersRequest = IceApiManager.get().getQueueAgents().getMembers(queueModel.getQid());

        // The callbacks are scheduled on the main thread, so they can change views and run only
        // after this method has finished setting up the views.
        subscription = membersRequest.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                result -> listener.onAgentsResult(result),
                error -> listener.onError(error)
            );

        // The queue name is upper-cased using the device's default locale.
        queueTitle.setText(queueModel.getName().toUpperCase());
        progressbar.start();
        progressBarText.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(v -> getActivity().onBackPressed());

        // This LinearLayoutManager comes from the org.solovyev package, not the support library.
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
        queueAgentList.setLayoutManager(lm);

        TrackerSignal.trackScreen(SCREEN_NAME);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and reset mean a second call does nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    private void onError (Throwable error) {
        progressbar.stop();

        // The error is read as a ServiceError to get a message text for the current activity.
        ShowSnackbarSignal.showMessage(((ServiceError)error).getErrorMessage(getActivity()));
    }

    private void onAgentsResult (QueueAgentsModel model) {
        // The list is sorted in place, and the same list object is then handed to the adapter.
        ArrayList<QueueAgentModel> agents = (ArrayList) model.getQueuemembers();
        order(agents);

        progressbar.stop();
        progressBarText.setVisibility(View.GONE);
        queueAgentListCard.setVisibility(View.VISIBLE);
        queueAgentList.setAdapter(new QueueAgentsRecyclerListAdapter(agents, this.getActivity()));
    }

    // Logged-in agents first, then active ones, then by name
    private static void order (List<QueueAgentModel> agents) {
        // Each flag is compared with q2 first, so true sorts before false. If q1 is logged in and
        // q2 is not, false.compareTo(true) gives -1 and q1 comes first. Names use
        // String.compareTo, which is case-sensitive, so "Ola" sorts before "anne".
        Collections.sort(agents, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                QueueAgentModel q1 = (QueueAgentModel) o1;
                QueueAgentModel q2 = (QueueAgentModel) o2;
                int comp = Boolean.valueOf(q2.isLoggedIn()).compareTo(q1.isLoggedIn());
                if (comp != 0) {
                    return comp;
                }

                comp = Boolean.valueOf(q2.isActive()).compareTo(q1.isActive());
                if (comp != 0) {
                    return comp;
                }

                return q1.getName().compareTo(q2.getName());
            }
        });
    }

}
