/*
 * Shows the front-page queue page: an overall login switch for the agent, then one row per queue
 * with its own switch and member counts. Fetch, login and logout all go to the queues service, and
 * the single fetchQueuesSubscription holds whichever of these is running; onQueueResult, onError
 * and onComplete receive the results on the main thread. onQueueResult passes the agent status and
 * queue list to loggedInOut, which sets the switch, cards and fallback and calls addQueues to
 * rebuild or refresh the rows. Each row's switch adds or removes the agent from that one queue and
 * then updates itself from the returned queue list.
 */
package no.norsavik.minside.frontpage.queue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueueModel;
import no.norsavik.iceservice.mobileapi.Model.Queues.QueuesModel;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.FragmentController;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.EmptyLoader;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Also listens to the overall login switch. It is only registered in addQueues, so toggling that
 * switch sends nothing until the first result with status 1 or -1 has arrived.
 */
public class QueueView extends FrontpagePageView implements Switch.OnCheckedChangeListener {

    /**
     * Name reported to TrackerSignal when the page is selected and when the back stack returns to
     * it.
     */
    private static final String SCREEN_NAME = "Queues";
    private FragmentController fragmentController;
    private Context context;
    @InjectView(R.id.login_logout_switch)
    Switch loggedInSwitch;
    @InjectView(R.id.queueLoginStatusText)
    TextView queueLoginStatusText;
    @InjectView(R.id.all_queues)
    LinearLayout subQueues;
    @InjectView(R.id.login_logout_indicator)
    ProgressView loginLogoutProgressBar;
    @InjectView(R.id.loading_queues_indicator)
    ProgressView loadingQueuesProgressBar;
    @InjectView(R.id.card_all_queues)
    CardView subQueuesCard;
    @InjectView(R.id.card_login_out_all_queues)
    CardView loginOutCard;
    @InjectView(R.id.loading_queues)
    RelativeLayout loadingQueues;
    @InjectView(R.id.empty_fallback_background)
    EmptyFallbackBackground emptyFallbackBackground;
    @InjectView(R.id.empty_loader_queues)
    EmptyLoader emptyLoader;
    /**
     * The inflated queue_view layout, added as a child of this view in init.
     */
    private final View root;
    /**
     * Queue list the rows were last rebuilt from. It is null until the first rebuild, and
     * getQueues and onError check it to tell whether any rows are on screen.
     */
    private List<QueueModel> subQueueList;
    /**
     * Row layouts in the same order as the list they were built from. addQueues uses a row's index
     * here to find its model.
     */
    private List<RelativeLayout> arrayOfViews = new ArrayList<>();
    /**
     * The one running queues request, whether fetch, login or logout. A non-null value makes
     * getQueues do nothing.
     */
    private Subscription fetchQueuesSubscription;
    /**
     * Set while loggedInOut reflects the server's state on the login switch, so that doing so does
     * not send a login or logout request.
     */
    private boolean updatingFromServer = false;

    public QueueView(Context context) {
        super(context);
        this.context = context;
        root = init(context);
    }

    public QueueView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        root = init(context);
    }

    public QueueView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        root = init(context);
    }

    @Override
    protected void onPageSelected() {
        TrackerSignal.trackScreen(SCREEN_NAME);
        // Each selection fetches again, unless a request is still pending.
        getQueues();
    }

    @Override
    protected void onOtherPageSelected() {
    }

    @Override
    protected void backstackPoppedToRoot() {
        // Only reports the screen again; returning to the root does not refetch.
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    private void createFragmentController() {
        // The cast requires this view to be created with an AppCompatActivity as its context. A
        // new controller is made on every row tap.
        AppCompatActivity activity = (AppCompatActivity) context;
        fragmentController = new FragmentController(activity.getSupportFragmentManager());
    }

    /**
     * Unsubscribing drops any later results of the running request. Clearing the field is what
     * lets getQueues start a new fetch.
     */
    private void resetFetchQueuesSubscription() {
        if (fetchQueuesSubscription != null) {
            fetchQueuesSubscription.unsubscribe();
            fetchQueuesSubscription = null;
        }
    }

    private View init(Context context) {
        // Inflated with no parent, so the layout is attached only by the addView call that
        // follows.
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.queue_view, null);
        setFillViewport(true);
        addView(root);
        // Must come after inflation and before the fallback setup and touch listener below, which
        // both use injected fields.
        ButterKnife.inject(this, root);
        setupEmptyFallbackBackground(true);

        // Swallow drag gestures so the switch can only be toggled by tapping
        loggedInSwitch.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE);
        return root;
    }

    /**
     * true selects the empty-queue image and text, false the no-connection ones. onQueueResult
     * passes true and onError false, so the fallback follows the last outcome.
     */
    private void setupEmptyFallbackBackground(boolean queueEmptyFallback) {
        if (queueEmptyFallback) {
            emptyFallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_phone_missed_black_128_px),
                    getResources().getString(R.string.queue_empty_page_fallback_header),
                    getResources().getString(R.string.queue_empty_page_fallback_body));
        } else {
            emptyFallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_signal_wifi_off_black_128_px),
                    getContext().getString(R.string.no_internet_connection_heading), getContext()
                            .getString(R.string.no_internet_connection_body));
        }
    }

    private void getQueues() {
        // Only one request at a time: while any queues request is subscribed, this call does
        // nothing.
        if (fetchQueuesSubscription == null) {
            startProgress(loadingQueuesProgressBar);
            // With rows already shown, the overlay loader appears over them. With no rows the
            // full-page empty loader shows instead.
            if (subQueueList != null && !subQueueList.isEmpty()) {
                loadingQueues.setVisibility(View.VISIBLE);
            } else {
                emptyLoader.showProgress();
            }
            // Results are observed on the main thread because every handler changes views.
            fetchQueuesSubscription = IceApiManager.get().getQueuesService().requestQueues()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onQueueResult, this::onError, this::onComplete);
        }
    }

    private void onComplete() {
        // Runs after a successful request's result and frees the slot so the next getQueues can
        // fetch.
        resetFetchQueuesSubscription();
        emptyLoader.hideProgress();
    }

    private void onError(Throwable throwable) {
        emptyLoader.hideProgress();
        setupEmptyFallbackBackground(false);
        // The fallback is only shown when there are no rows, so a failed refresh keeps the last
        // list on screen and only adds a snackbar.
        if (subQueueList == null || subQueueList.isEmpty()) {
            emptyFallbackBackground.setVisibility(View.VISIBLE);
        }

        // Expects failures from the queues service to arrive as ServiceError, whose message is
        // what the snackbar shows.
        ServiceError error = (ServiceError) throwable;
        stopProgress(loginLogoutProgressBar);
        loadingQueues.setVisibility(View.GONE);
        resetFetchQueuesSubscription();
        ShowSnackbarSignal.showMessage(error.getErrorMessage(getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page cancels the running request, so its handlers do not run against a
        // paused view.
        resetFetchQueuesSubscription();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPagerScrolled(float percentVisible) {
    }

    @Override
    public void onCheckedChanged(Switch aSwitch, boolean isChecked) {
        // Skips changes made by loggedInOut. Without this, reflecting the received state would
        // send a login or logout for that same state.
        if (updatingFromServer) {
            return;
        }
        // Both directions start the same indicator. Each replaces any running request with a login
        // or logout, whose result goes through onQueueResult like a fetch.
        if (isChecked) {
            startProgress(loginLogoutProgressBar);
            loginQueues();
        } else {
            startProgress(loginLogoutProgressBar);
            logoutQueues();
        }
    }

    private void logoutQueues() {
        TrackerSignal.trackButtonClick("Logged out of queues");
        // Cancelling first means an older pending fetch cannot deliver its status after this
        // request's result.
        resetFetchQueuesSubscription();

        fetchQueuesSubscription = IceApiManager.get().getQueuesService().logoutQueues()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueueResult, this::onError, this::onComplete);
    }

    private void loginQueues() {
        TrackerSignal.trackButtonClick("Logged into queues");
        resetFetchQueuesSubscription();

        fetchQueuesSubscription = IceApiManager.get().getQueuesService().loginQueues()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueueResult, this::onError, this::onComplete);
    }

    /**
     * Shared by fetch, login and logout, since each of them returns the full agent status and
     * queue list.
     */
    private void onQueueResult(QueuesModel queuesModel) {
        stopProgress(loginLogoutProgressBar);
        setupEmptyFallbackBackground(true);
        loggedInOut(queuesModel.getAgentStatus(), queuesModel.getQueues());
        loadingQueues.setVisibility(View.GONE);
    }


    /**
     * A status of 1 shows the logged-in text and enabled rows. -1 with queues shows the logged-out
     * text and disabled rows. -1 with no queues treats the user as agent of no queues: cards
     * hidden and fallback shown. Any other status changes nothing here. For example, status -1
     * with three queues gives three disabled rows under the logged-out text.
     */
    private void loggedInOut(int isLoggedIn, List<QueueModel> queueModel) {
        // Held for the whole method, so every setChecked below is ignored by onCheckedChanged.
        updatingFromServer = true;
        if (isLoggedIn == 1) {
            // updatingFromServer is set here, so this setChecked does not send a login request.
            loggedInSwitch.setChecked(true);
            queueLoginStatusText.setText(R.string.loggedIn);
            queueLoginStatusText.setTextAppearance(getContext(), R.style.ActiveInQueueText);
            subQueuesCard.setVisibility(View.VISIBLE);
            loginOutCard.setVisibility(View.VISIBLE);
            emptyFallbackBackground.setVisibility(View.GONE);
            addQueues(queueModel, isLoggedIn);
        } else if (isLoggedIn == -1) {
            // A size is never negative, so this branch means an empty list.
            if (queueModel.size() <= 0) {
                queueLoginStatusText.setTextAppearance(getContext(), R.style.InActiveInQueueText);
                // Still called with the empty list so that addQueues registers the switch listener
                // and clears rows left from an earlier, longer list.
                addQueues(queueModel, isLoggedIn);
                loggedInSwitch.setChecked(false);
                subQueuesCard.setVisibility(View.INVISIBLE);
                loginOutCard.setVisibility(View.INVISIBLE);
                emptyFallbackBackground.setVisibility(View.VISIBLE);
                queueLoginStatusText.setText(R.string.not_agent_of_queues);
                queueLoginStatusText.setTextAppearance(getContext(), R.style.InActiveInQueueText);
            } else {
                loggedInSwitch.setChecked(false);
                queueLoginStatusText.setText(R.string.queue_agent_logged_out);
                subQueuesCard.setVisibility(View.VISIBLE);
                loginOutCard.setVisibility(View.VISIBLE);
                emptyFallbackBackground.setVisibility(View.GONE);
                addQueues(queueModel, isLoggedIn);
            }
        }
        // Cleared again so later toggles by the user reach onCheckedChanged.
        updatingFromServer = false;
    }

    /**
     * Compares the new list with subQueueList using List.equals, which relies on
     * QueueModel.equals. An equal list leaves the rows as they are. The same ids in the same order
     * reuse the rows and refresh their content. Anything else rebuilds every row. For example,
     * stored ids [a,b] with new ids [a,b] and changed counts refreshes two rows, while new ids
     * [a,c] or [a] rebuilds.
     */
    private void addQueues(List<QueueModel> queueModel, int isLoggedIn) {
        loggedInSwitch.setOnCheckedChangeListener(this);

        if (!queueModel.equals(subQueueList)) {
            // The size check matters because isListsEqual also returns true when subQueueList is
            // null and no rows exist yet.
            if (isListsEqual(queueModel) && arrayOfViews.size() > 0) {
                for (RelativeLayout item : arrayOfViews) {
                    TextView nameOfQueue = ButterKnife.findById(item, R.id.queue_title);
                    TextView membersInQueue = ButterKnife.findById(item, R.id.membersInQueue);
                    Switch setActiveInactiveQueue = ButterKnife.findById(item, R.id.queue_item_switch);
                    ProgressView progressView = ButterKnife.findById(item, R.id.queue_item_login_logout_indicator);
                    // On this path subQueueList is not replaced, so it keeps the list the rows
                    // were built from.
                    progressView.stop();
                    setActiveInactiveQueue.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE);
                    // A row's index in arrayOfViews gives the position of its model in the new
                    // list.
                    updateSubQueues(queueModel.get(arrayOfViews.indexOf(item)), nameOfQueue, membersInQueue,
                            setActiveInactiveQueue, progressView, isLoggedIn);
                    // Replaced on each refresh, so a tap opens the agents page for the model now
                    // at this row's position in queueModel.
                    item.setOnClickListener(v -> {
                        createFragmentController();
                        fragmentController.sendFragment(QueueAgentsFragment.newInstance(queueModel.get(arrayOfViews
                                .indexOf(item))));
                        TrackerSignal.trackButtonClick("view queue agents");
                    });
                }
            } else {
                // Stored before the rows are built so the next call can compare against it. Then
                // every old row is dropped before one row is inflated per queue.
                subQueueList = queueModel;
                subQueues.removeAllViews();
                arrayOfViews.clear();

                for (final QueueModel model : queueModel) {
                    final RelativeLayout queueItemLayout = (RelativeLayout) LayoutInflater.from(getContext()
                            .getApplicationContext()).inflate(R.layout.queue_item, null);

                    TextView nameOfQueue = ButterKnife.findById(queueItemLayout, R.id.queue_title);
                    TextView membersInQueue = ButterKnife.findById(queueItemLayout, R.id.membersInQueue);
                    Switch setActiveInactiveQueue = ButterKnife.findById(queueItemLayout, R.id.queue_item_switch);
                    ProgressView progressView = ButterKnife.findById(queueItemLayout,
                            R.id.queue_item_login_logout_indicator);
                    updateSubQueues(model, nameOfQueue, membersInQueue, setActiveInactiveQueue, progressView,
                            isLoggedIn);
                    setActiveInactiveQueue.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE);

                    // Added to the layout and to arrayOfViews together, which keeps the two in the
                    // same order.
                    subQueues.addView(queueItemLayout);
                    arrayOfViews.add(queueItemLayout);
                    progressView.stop();

                    // Captures this row's model directly, unlike the refresh path, which looks it
                    // up by index.
                    queueItemLayout.setOnClickListener(v -> {
                        createFragmentController();
                        fragmentController.sendFragment(QueueAgentsFragment.newInstance(model));
                        TrackerSignal.trackButtonClick("view queue agents");
                    });
                }
            }
        }
    }

    /**
     * Fills one row and sets its switch from the agent status and the queue's active flag. With
     * status 1 the switch is enabled and styled by the flag. With -1 it still shows the flag, but
     * it is disabled and always styled inactive.
     */
    private void updateSubQueues(final QueueModel queue, final TextView nameOfQueue, TextView membersInQueue,
                                 Switch setActiveInactiveQueue, final ProgressView progressView, int isLoggedIn) {
        nameOfQueue.setText(queue.getName());

        setSubHeaderOnQueueItem(membersInQueue, queue.getAgentsActive(), queue.getAgentsLoggedIn());
        // Removed first so that setChecked below does not send a request through a listener left
        // from an earlier call on a reused row.
        setActiveInactiveQueue.setOnCheckedChangeListener(null);

        if (isLoggedIn == 1) {
            if (queue.isActive()) {
                setActiveInactiveQueue.setChecked(true);
                setActiveInactiveQueue.setEnabled(true);
                nameOfQueue.setTextAppearance(getContext(), R.style.ActiveInQueueText);
                membersInQueue.setTextAppearance(getContext(), R.style.ActiveInQueueSubText);

            } else {
                setActiveInactiveQueue.setChecked(false);
                setActiveInactiveQueue.setEnabled(true);
                nameOfQueue.setTextAppearance(getContext(), R.style.InActiveInQueueText);
                membersInQueue.setTextAppearance(getContext(), R.style.InActiveInQueueSubText);
            }
        } else if (isLoggedIn == -1) {
            if (queue.isActive()) {
                setActiveInactiveQueue.setChecked(true);
                setActiveInactiveQueue.setEnabled(false);
                nameOfQueue.setTextAppearance(getContext(), R.style.InActiveInQueueText);
                membersInQueue.setTextAppearance(getContext(), R.style.InActiveInQueueSubText);
            } else {
                setActiveInactiveQueue.setChecked(false);
                setActiveInactiveQueue.setEnabled(false);
                nameOfQueue.setTextAppearance(getContext(), R.style.InActiveInQueueText);
                membersInQueue.setTextAppearance(getContext(), R.style.InActiveInQueueSubText);
            }
        }

        // Only an enabled switch gets a listener. With a status other than 1 or -1 the switch
        // keeps its earlier enabled state.
        if (setActiveInactiveQueue.isEnabled()) {
            setActiveInactiveQueue.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                // Set around each setChecked made by this listener itself, so that change is not
                // taken as a user toggle.
                private boolean changedFromServer = false;

                @Override
                public void onCheckedChanged(Switch aSwitch, boolean isChecked) {
                    if (changedFromServer) {
                        return;
                    }
                    if (isChecked) {
                        startProgress(progressView);
                        // These requests are not stored in fetchQueuesSubscription. onPause
                        // therefore does not cancel them, and toggles on several rows can each
                        // have a request running.
                        IceApiManager.get().getQueuesService().addToQueue(queue.getQid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onActiveChanged, this::onError);
                    } else {
                        startProgress(progressView);
                        IceApiManager.get().getQueuesService().removeFromQueue(queue.getQid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onActiveChanged, this::onError);
                    }
                }

                // The progress stops and the switch returns to the position it had before the
                // user toggled it.
                private void onError(Throwable t) {
                    stopProgress(progressView);
                    changedFromServer = true;
                    setActiveInactiveQueue.setChecked(!setActiveInactiveQueue.isChecked());
                    changedFromServer = false;
                }

                // Finds this row's queue by qid in the returned list and sets the switch, styles
                // and counts from it. If the qid is absent, only the progress stops.
                private void onActiveChanged(QueuesModel queuesModel) {
                    stopProgress(progressView);
                    for (QueueModel currentmodel : queuesModel.getQueues()) {
                        if (queue.getQid().equals(currentmodel.getQid())) {
                            if (currentmodel.isActive()) {
                                changedFromServer = true;
                                setActiveInactiveQueue.setChecked(true);
                                changedFromServer = false;
                                nameOfQueue.setTextAppearance(getContext(), R.style.ActiveInQueueText);
                                membersInQueue.setTextAppearance(getContext(), R.style.ActiveInQueueSubText);
                            } else {
                                changedFromServer = true;
                                setActiveInactiveQueue.setChecked(false);
                                changedFromServer = false;
                                nameOfQueue.setTextAppearance(getContext(), R.style.InActiveInQueueText);
                                membersInQueue.setTextAppearance(getContext(), R.style.InActiveInQueueSubText);
                            }
                            setSubHeaderOnQueueItem(membersInQueue, currentmodel.getAgentsActive(),
                                    currentmodel.getAgentsLoggedIn());
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares queue ids position by position, and also returns true when nothing has been stored
     * yet. For example, stored [a,b] against new [a,b] is true, and against [b,a] is false. Each
     * position comes from indexOf, so two equal models in the new list are both compared at the
     * first one's position.
     */
    private boolean isListsEqual(List<QueueModel> currentList) {
        if (subQueueList == null) {
            return true;
        }
        if (currentList.size() != subQueueList.size()) {
            return false;
        }
        for (QueueModel qModel : currentList) {
            String currentTemp = qModel.getQid();
            String compareTo = subQueueList.get(currentList.indexOf(qModel)).getQid();
            if (!currentTemp.equals(compareTo)) {
                return false;
            }
        }
        return true;
    }


    /**
     * The singular string is used only when exactly one agent is active. Both strings take the
     * active and logged-in counts as format arguments, so 1 and 4 uses the singular form while 0
     * and 4 uses the plural.
     */
    private void setSubHeaderOnQueueItem(TextView membersInQueue, int activeAgents, int loggedInAgents) {
        if (activeAgents == 1) {
            membersInQueue.setText(getContext().getString(R.string.queueSubHeaderTextSingleMember, activeAgents,
                    loggedInAgents));
        } else {
            membersInQueue.setText(getContext().getString(R.string.queueSubHeaderText, activeAgents, loggedInAgents));
        }
    }
}
