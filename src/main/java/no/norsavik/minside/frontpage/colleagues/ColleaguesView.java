/*
 * Shows the company's colleague list as a page that can be searched and filtered, with a
 * department filter popup. Data comes first from a copy cached in PreferenceManager and then from
 * the network. performRefresh looks up the company id if none is stored, then zips the users and
 * departments requests and maps them with ColleaguesMapper. updateColleagueList receives the
 * result on the main thread, caches it and redraws. After a colleague fetch completes or any fetch
 * fails, another refresh is scheduled 10 seconds later if the page is visible. Filtering runs
 * through FilterSelectedSignal: menu rows publish a department id, and this view and each popup
 * row subscribe to it, so selectedFilterId and the checkboxes follow the last choice.
 */
package no.norsavik.minside.frontpage.colleagues;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.FrontpagePageView;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.FilterSelectedSignal;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.transfer.TransferCallFragment;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.EmptyLoader;
import no.norsavik.minside.util.InputTextField;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ColleaguesView extends FrontpagePageView {

    private static final String SCREEN_NAME = "Colleagues";
    /**
     * Key, in the ColleagueListAdapter shared preferences, of a JSON array of recently used
     * colleagues.
     */
    private static final String RECENTLY_USED_COLLEAGUES = "recentlyUsedColleagues";
    /**
     * Department id given both to phone contacts added in notification mode and to the "all
     * contacts" menu entry. Filter id 0 instead means every colleague except those contacts.
     */
    private static final int ALL_CONTACTS_INDICATOR = -1;
    /**
     * The popup height is capped at this many rows. Further departments scroll.
     */
    private static final int MAX_VISIBLE_POPUP_ROWS = 7;
    private final View root;
    /**
     * When true, the list also gets phone contacts, recently used entries and the "all contacts"
     * filter. The value is passed to every ColleagueListAdapter created after it is set.
     */
    private boolean fromNotificaiton = false;

    @InjectView(R.id.colleague_list)
    RecyclerView colleaguesView;

    @InjectView(R.id.progress_indicator_colleagues)
    ProgressView progressView;

    @InjectView(R.id.cancel_search_button)
    ImageView cancelSearchButton;

    @InjectView(R.id.search_field)
    InputTextField searchField;

    @InjectView(R.id.searchbutton)
    ImageView searchButton;

    @InjectView(R.id.filterbutton)
    ImageView filterButton;

    @InjectView(R.id.anchor)
    RelativeLayout anchorView;

    @InjectView(R.id.empty_fallback_background)
    EmptyFallbackBackground emptyFallbackBackground;

    @InjectView(R.id.empty_loader_colleagues)
    EmptyLoader emptyLoader;

    private LinearLayoutManager linearLayoutManager;
    private ListPopupWindow mPopupWindow;
    private PopupAdapter popupAdapter;
    private LayoutInflater mInflater;
    /**
     * Current search text. When empty, the department filter alone decides which entries are
     * shown.
     */
    private String searchText = "";
    /**
     * This view's own subscription to filter signals, separate from the one each popup row holds.
     */
    private Subscription filterChangeSubscription;
    /**
     * Starts at 0, i.e. all colleagues.
     */
    private int selectedFilterId;
    /**
     * Full unfiltered list. Every displayed list is built from it, and updateColleagueList
     * replaces it.
     */
    private ArrayList<ColleagueEntryUIModel> colleagues = new ArrayList<>();
    /**
     * The "recently used" heading and entries, shown above the "all colleagues" and "all contacts"
     * lists in notification mode; empty otherwise.
     */
    private List<ColleagueEntryUIModel> recentlyUsedEntries = new ArrayList<>();
    /**
     * Pending delayed refresh. Both this and refreshRunnable are null when nothing is scheduled.
     */
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    /**
     * Passed to each list adapter. It is null unless setFromNotification supplied one.
     */
    private TransferCallFragment.TransferCallNumberSelectedListener numberSelectedListener;
    /**
     * Back press closes the open filter popup and reports the press as handled. Otherwise it
     * returns false so others handle it. The listener is registered only while this page is
     * selected.
     */
    private NavigationControlSignal.BackPressedListener backPressedListener = () -> {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            dismissFilterMenu();
            return true;
        } else {
            return false;
        }
    };

    @Override
    public void onPagerScrolled(float offset) { /*NO OP*/ }

    /**
     * Reports the screen view again when the back stack returns to this page's root.
     */
    @Override
    protected void backstackPoppedToRoot() {
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * All three constructors build the content through init and keep the inflated root.
     */
    public ColleaguesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        root = init(context);
    }

    public ColleaguesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        root = init(context);
    }

    public ColleaguesView(Context context) {
        super(context);

        root = init(context);
    }

    /**
     * In notification mode this reloads the cached list right away, so phone contacts, recently
     * used entries and the "all contacts" department are added, then refreshes from the network.
     * Adapters created after this call get the new flag and listener.
     */
    public void setFromNotification(boolean fromNotification, TransferCallFragment.TransferCallNumberSelectedListener numberSelectedListener) {
        fromNotificaiton = fromNotification;
        this.numberSelectedListener = numberSelectedListener;
        if(fromNotification) {
            Pair<List<ColleagueEntryUIModel>, List<DepartmentUIModel>> colleagueInfo =
                    PreferenceManager.get(getContext()).getColleagueInfo();

            if (colleagueInfo != null) {
                updateColleagueList(colleagueInfo);
            }

            performRefresh();
        }

    }

    /**
     * Inflates the layout, binds the fields, wires the buttons and search field, shows cached data
     * or a loader, and starts the first refresh. Returns the inflated root.
     */
    private View init(Context context) {
        setFillViewport(true);

        // Inflated with the application context and no parent, then added to this view.
        View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.colleagues_view, null);
        addView(rootView);
        // Must run before any of the injected fields below are used, as they are null until bound.
        ButterKnife.inject(this, rootView);


        linearLayoutManager = new LinearLayoutManager(getContext());
        colleaguesView.setLayoutManager(linearLayoutManager);
        // This first adapter gets the fields as they are during construction: fromNotificaiton
        // false and the listener null.
        colleaguesView.setAdapter(new ColleagueListAdapter(colleagues, getContext(), fromNotificaiton, numberSelectedListener));
        colleaguesView.setHasFixedSize(true);
        colleaguesView.setBackgroundColor(getResources().getColor(R.color.offwhite));

        filterButton.getDrawable().setAlpha(getResources().getInteger(R.integer.cancel_button_image_alpha));
        filterButton.setOnClickListener((view2) -> toggleFilterMenu());

        searchButton.getDrawable().setAlpha(getResources().getInteger(R.integer.cancel_button_image_alpha));
        searchButton.setOnClickListener((view2) -> startSearch());

        cancelSearchButton.getDrawable().setAlpha(getResources().getInteger(R.integer.cancel_button_image_alpha));
        cancelSearchButton.setOnClickListener((view2) -> cancelSearch());

        // Every edit stores the text and refilters immediately, so the list follows each
        // keystroke.
        searchField.setOnTextChangedListener( (editable) -> {
            searchText = editable.toString();
            filterForSearchText(searchText);
        });

        // Hides the keyboard on any touch of the list. Returning false leaves the touch to the
        // list for scrolling and clicks.
        colleaguesView.setOnTouchListener((view, motionEvent) -> {
            searchField.hideKeyboard();

            return false;
        });

        Pair<List<ColleagueEntryUIModel>, List<DepartmentUIModel>> colleagueInfo =
                PreferenceManager.get(getContext()).getColleagueInfo();

        // The cached list is shown at once. With no cache the empty loader spins until the fetch
        // ends.
        if(colleagueInfo != null) {
            updateColleagueList(colleagueInfo);
        } else {
            emptyLoader.showProgress();
        }



        performRefresh();
        setupEmptyFallbackBackground(true);


        return rootView;
    }

    /**
     * Only chooses the image and texts. Callers set the visibility: true gives the
     * empty-colleagues art, false the no-internet art.
     */
    private void setupEmptyFallbackBackground(boolean colleagues) {

        if(colleagues) {
            emptyFallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_people_black_128_px),
                    getContext().getString(R.string.colleagues_empty_fallback_title),
                    getContext().getString(R.string.colleagues_empty_fallback_description));
        } else {
            emptyFallbackBackground.initialise(getResources().getDrawable(R.drawable.ic_signal_wifi_off_black_128_px),
                    getContext().getString(R.string.no_internet_connection_heading),
                    getContext().getString(R.string.no_internet_connection_body));
        }



    }

    /**
     * Returns the field itself. updateColleagueList replaces it, so a caller's reference can go
     * stale.
     */
    public ArrayList<ColleagueEntryUIModel> getList(){
        return colleagues;
    }

    /**
     * Empty text restores the current department filter. Otherwise colleague entries from the
     * whole list, whatever the filter, are kept when their lower-cased name contains the
     * lower-cased text. For example, "an" keeps "Anna" and "Johan". Headings are then rebuilt for
     * the matches.
     */
    private void filterForSearchText(String text) {
        if (text.equals("")) {

            filterForId(selectedFilterId);
        } else {

            List<ColleagueEntryUIModel> displayedColleagues = new ArrayList<>();
            for (ColleagueEntryUIModel entry : colleagues) {
                // item type 0 is a colleague entry
                if (entry.getItemType() == 0) {
                    ColleagueUIModel colleague = (ColleagueUIModel) entry;
                    if (colleague.getName().toLowerCase().contains(text.toLowerCase())) {
                        // Adding at index size() appends, so matches keep the order of colleagues.
                        displayedColleagues.add(displayedColleagues.size(), colleague);
                    }
                }
            }

            List<ColleagueEntryUIModel> sortedDisplayedColleagues =
                    ColleaguesMapper.sortAndInsertSortHeadings(displayedColleagues);
            // false lets the RecyclerView drop the old adapter's views rather than recycle them.
            colleaguesView.swapAdapter(new ColleagueListAdapter(sortedDisplayedColleagues, getContext(), fromNotificaiton, numberSelectedListener), false);
        }
    }

    /**
     * Hides the search UI, brings back the filter button and reapplies the department filter.
     */
    private void cancelSearch() {
        cancelSearchButton.setVisibility(View.GONE);
        searchField.setVisibility(View.GONE);
        filterButton.setVisibility(View.VISIBLE);
        searchField.setText("");
        filterForSearchText(searchText);

        // Re-publishes the current filter so the popup rows' checkboxes match it.
        // filterSignalReceived only closes the popup here, as the id is unchanged.
        FilterSelectedSignal.filterSelected(selectedFilterId);

        // hide keyboard after a short delay
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        searchField.hideKeyboard();
                    }
                },
                500);
    }

    /**
     * Swaps the filter button for the search field, shows the list under the current filter and
     * opens the keyboard 500 ms later.
     */
    private void startSearch() {
        filterButton.setVisibility(View.GONE);
        cancelSearchButton.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.VISIBLE);
        searchText = "";
        filterForSearchText(searchText);
        searchField.setSelected(true);

        // show keyboard after a short delay
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        searchField.showKeyboard();
                    }
                },
                500);
    }

    /**
     * Resubscribes to filter signals dropped in onPause and refreshes only if this page is the
     * visible one.
     */
    @Override
    public void onResume() {
        subscribeToFilterChanged();

        if (isPageVisible()) {
            performRefresh();
        }
    }

    /**
     * Drops subscriptions and any scheduled refresh, so no network result or timer reaches the
     * view while paused.
     */
    @Override
    public void onPause() {
        removeSubscriptions();
        resetFilterChangedSubscription();
        stopProgress(progressView);
        cancelRefresh();

        super.onPause();
    }

    /**
     * Registers the back handler, starts a refresh and records the screen view each time this page
     * is selected.
     */
    @Override
    protected void onPageSelected() {
        //Add Listeners
        NavigationControlSignal.addBackPressedListener(backPressedListener);

        //Perform async tasks
        performRefresh();

        //Regular page switching logic
        TrackerSignal.trackScreen(SCREEN_NAME);
    }

    /**
     * Does nothing while a request subscription is active, so repeated triggers do not stack
     * fetches. An empty stored company id means it must be fetched first.
     */
    private void performRefresh() {
        if (!hasSubscriptions()) {
            String companyId = PreferenceManager.get(getContext()).getCompanyId();

            if (companyId.equals("")) {
                fetchCompanyId();
            } else {
                fetchColleagues(companyId);
            }
        }
    }

    /**
     * Looks up the user's company from the stored username. companyFound stores it, and on
     * completion companyFetchCompleted goes on to fetch colleagues with it.
     */
    private void fetchCompanyId() {
        removeSubscriptions();
        startProgress(progressView);

        addSubscription(
                IceApiManager
                        .get()
                        .getDepartmetUsersService()
                        .requestEndUserExt(PreferenceManager.get(getContext()).getUsername())
                        .map(users -> users.getCompany())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                companyId -> companyFound(companyId),
                                throwable -> companyFetchError(throwable),
                                ()        -> companyFetchCompleted()
                        )
        );
    }

    /**
     * The no-internet art is shown only when there is no list to display. A retry follows in 10
     * seconds.
     */
    private void companyFetchError(Throwable throwable) {
        removeSubscriptions();
        stopProgress(progressView);

        setupEmptyFallbackBackground(false);
        emptyFallbackBackground.setVisibility(colleagues.size() > 0 ? View.GONE : View.VISIBLE);

        initiateDelayedRefresh();
    }

    /**
     * Reads the company id back from preferences, where companyFound stored it, and fetches the
     * colleague list.
     */
    private void companyFetchCompleted() {
        removeSubscriptions();
        stopProgress(progressView);

        fetchColleagues(PreferenceManager.get(getContext()).getCompanyId());
    }

    /**
     * Persists the id so later refreshes skip the company lookup.
     */
    private void companyFound(String companyId) {
        PreferenceManager.get(getContext()).setCompanyId(companyId);
        stopProgress(progressView);
    }

    /**
     * zip waits for both the users and departments responses and pairs them. ColleaguesMapper
     * turns the pair into list entries and department models before the main-thread update.
     */
    private void fetchColleagues(String companyId) {
        removeSubscriptions();


        startProgress(progressView);

        addSubscription(
                Observable
                        .zip(
                                IceApiManager.get().getDepartmetUsersService().requestUsers(companyId),
                                IceApiManager.get().getDepartmetsService().requestDepartements(companyId),
                                (users, departments) -> new Pair<>(users, departments)
                        )
                        .map(new ColleaguesMapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                updatedList -> updateColleagueList(updatedList),
                                throwable   -> fetchColleaguesError(throwable),
                                ()          -> colleagueListFetchCompleted()
                        )
        );
    }






    /**
     * Caches the pair, replaces colleagues, and in notification mode adds contacts, recently used
     * entries and the "all contacts" department. It then reapplies the current filter and search
     * and rebuilds the filter popup.
     */
    private void updateColleagueList(Pair<List<ColleagueEntryUIModel>, List<DepartmentUIModel>> updatedList) {

        stopProgress(progressView);
        // Stored before notification-mode changes are applied to the lists.
        PreferenceManager.get(getContext()).setColleagueInfo(updatedList);

        // The cast requires the mapper or cache to return an ArrayList.
        colleagues = (ArrayList<ColleagueEntryUIModel>) updatedList.first;

        List<DepartmentUIModel> departments = updatedList.second;

        // Builds phone contact entries from the device contacts provider.
        if(fromNotificaiton) {

                    // Queries every phone row with all columns and no selection or sort.
                    Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {


                            // Only mobile numbers become entries. A contact with several mobile
                            // numbers gives one entry per number.
                            if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) ==
                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {

                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                try {

                                    // Non-digits are stripped before parsing, so "+1 (555)
                                    // 010-2000" becomes 15550102000. Contacts are marked available
                                    // with department -1 and the whole name as first name.
                                    colleagues.add(
                                            new ColleagueUIModel.Builder()
                                                    .setAvailablitiyState(ColleagueUIModel.State.AVAILABLE)
                            .setPhoneNumber(Long.valueOf(Long.parseLong(phone.replaceAll("[^\\d]+", ""))))
                            .setDepartmentId(ALL_CONTACTS_INDICATOR)
                            .setFirstName(name)
                            .setLastName("")
                            .build()
                    );
                }catch (NumberFormatException e){

                    // A number with no digits, or one too long for a long, fails to parse, and
                    // that contact is skipped.
                    e.printStackTrace();
                }



                 }

            }
            cursor.close();
        }

        // The recently used entries are kept apart from the sorted list; filterForId puts them and
        // their heading at the top. The heading ends up at index 0, followed by the recent entries.
        Collections.sort(colleagues, (e1, e2) -> e1.getName().compareToIgnoreCase(e2.getName()));
                    // Read afresh from shared preferences on every update.
                    ArrayList<ColleagueUIModel> recentlyUsedUIModels = getRecentlyUsedColleagueUIModels(getContext());
                    recentlyUsedEntries = new ArrayList<>();
                    if(recentlyUsedUIModels.size() > 0) {
                        recentlyUsedEntries.addAll(0, recentlyUsedUIModels);
                        ColleagueListHeadingUIModel recentlyUsed = new ColleagueListHeadingUIModel();
                        recentlyUsed.setName(getContext().getString(R.string.recently_used_contacts));
                        recentlyUsedEntries.add(0, recentlyUsed);
                    }

            // Puts "all contacts" first in the popup, with id -1 so that choosing it shows
            // contacts too.
            departments.add(0, new DepartmentUIModel.Builder().setName(getContext().getString(R.string.all_contacts))
                                    .setId(ALL_CONTACTS_INDICATOR)
                                    .build());

        }
        colleaguesView.setVisibility(View.VISIBLE);
        // Resets the art to the colleagues version, replacing any no-internet art from an earlier
        // failure.
        setupEmptyFallbackBackground(true);

        filterForId(selectedFilterId);
        // The filter just set ignores search text, so an active search is applied again on top.
        if(!searchText.isEmpty()) {
            filterForSearchText(searchText);
        }


        // The popup is built only here, so toggleFilterMenu does nothing until the first list
        // arrives.
        setDepartmentLists(departments);
    }

    /**
     * Returns an empty list when nothing is stored. Otherwise it parses the stored JSON array into
     * ColleagueUIModel objects.
     */
    @NonNull
    private ArrayList<ColleagueUIModel> getRecentlyUsedColleagueUIModels(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ColleagueListAdapter.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        Gson gson   = new Gson();
        String recentlyUsedColleagueJsonString = sharedPreferences.getString(RECENTLY_USED_COLLEAGUES, "");
        ArrayList<ColleagueUIModel> recentlyUsedUIModels;
        if(recentlyUsedColleagueJsonString.equals("")) {
            recentlyUsedUIModels = new ArrayList<>();
        } else {
            recentlyUsedUIModels = new ArrayList<>(Arrays.asList(gson.fromJson(recentlyUsedColleagueJsonString, ColleagueUIModel[].class)));

        }
        return recentlyUsedUIModels;
    }

    /**
     * Stores id as the current filter and shows the matching entries. 0 shows colleagues without
     * phone contacts, -1 shows every entry, and any other id shows one department.
     */
    private void filterForId(int id) {
        selectedFilterId = id;
        if (id == 0) {
            List<ColleagueEntryUIModel> displayedColleagues = new ArrayList<>();
            for (ColleagueEntryUIModel entry : colleagues) {

                if (entry.getItemType() == 0) {
                    ColleagueUIModel colleague = (ColleagueUIModel) entry;
                    if (colleague.getDepartmentId().intValue() != ALL_CONTACTS_INDICATOR) {
                        displayedColleagues.add(displayedColleagues.size(), colleague);
                    }
                }
            }
            List<ColleagueEntryUIModel> sortedDisplayedColleagues =
                    ColleaguesMapper.sortAndInsertSortHeadings(displayedColleagues);
            // Recently used entries (empty outside notification mode) go above the sorted list.
            sortedDisplayedColleagues.addAll(0, recentlyUsedEntries);
            colleaguesView.swapAdapter(new ColleagueListAdapter(sortedDisplayedColleagues,
                    getContext(), fromNotificaiton, numberSelectedListener), false);
            // Visibility follows the full list, not the filtered one.
            emptyFallbackBackground.setVisibility(colleagues.size() > 0 ? View.GONE : View.VISIBLE);
        } else if(id == ALL_CONTACTS_INDICATOR) {
            List<ColleagueEntryUIModel> displayedColleagues = new ArrayList<>();
            List<ColleagueEntryUIModel> sortedDisplayedColleagues =
                    ColleaguesMapper.sortAndInsertSortHeadings(colleagues);
            sortedDisplayedColleagues.addAll(0, recentlyUsedEntries);
            colleaguesView.swapAdapter(new ColleagueListAdapter(sortedDisplayedColleagues, getContext(), fromNotificaiton, numberSelectedListener), false);
            emptyFallbackBackground.setVisibility(colleagues.size() > 0 ? View.GONE : View.VISIBLE);
        } else {

            // A single department, with no recently used entries on top.
            List<ColleagueEntryUIModel> displayedColleagues = new ArrayList<>();
            for (ColleagueEntryUIModel entry : colleagues) {
                if (entry.getItemType() == 0) {
                    ColleagueUIModel colleague = (ColleagueUIModel) entry;
                    if (colleague.getDepartmentId().intValue() == id) {
                        displayedColleagues.add(displayedColleagues.size(), colleague);
                    }
                }
            }
            List<ColleagueEntryUIModel> sortedDisplayedColleagues =
                    ColleaguesMapper.sortAndInsertSortHeadings(displayedColleagues);
            colleaguesView.swapAdapter(new ColleagueListAdapter(sortedDisplayedColleagues, getContext(), fromNotificaiton, numberSelectedListener), false);
        }

        // The filter icon is tinted black for "all colleagues" and yellow when another filter is
        // active.
        int color = (selectedFilterId == 0 ? getContext().getResources().getColor(R.color.black) :
                getContext().getResources().getColor(R.color.yellow));

        filterButton.setColorFilter(color);
        filterButton.getDrawable().setAlpha(getResources().getInteger(R.integer.cancel_button_image_alpha));


    }

    /**
     * Refilters only when the id differs from the current one, so re-publishing the same id does
     * not rebuild the list.
     */
    private void filterSignalReceived(FilterSelectedSignal signal) {
        int newId = signal.getDepartmentId().intValue();  // Id of department chosen
        if (selectedFilterId != newId) {       // Do not perform filtering if nothing has changed
            filterForId(newId);
        }
        // The popup is closed 100 ms after each signal, whether or not the filter changed.
        colleaguesView.postDelayed(new Runnable() {
            public void run() {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        }, 100);
    }

    private void resetFilterChangedSubscription() {
        if (filterChangeSubscription != null) {
            filterChangeSubscription.unsubscribe();
            filterChangeSubscription = null;
        }
    }

    /**
     * Starts from the minimum width minus the checkbox width. The text is widened to the widest
     * label measured with a default Paint, ignoring labels over the maximum width, and the
     * checkbox width is added back. With min 200, checkbox 40 and max 300, labels of 120, 180 and
     * 400 give 180 + 40 = 220.
     */
    private int getWidthOfFilterMenu(List<DepartmentUIModel> departmentUIModels) {


        int initWidth = (int) getResources().getDimension(R.dimen.filter_colleague_menu_minimum_width)-
                (int)getResources().getDimension(R.dimen.filter_colleague_checkbox_width);
        int menuWidth = initWidth;
        Rect bound = new Rect();
        Paint mTextPaint = new Paint();
        String str;

        for (DepartmentUIModel model : departmentUIModels) {
            if (model.getId().intValue() == 0) {
                str = getContext().getResources().getString(R.string.all_colleagues);
            } else {
                str = model.getName();
            }
            mTextPaint.getTextBounds(str, 0, str.length(), bound);
            int textWidth = bound.width();

            if (textWidth > menuWidth) {
                // A label wider than the maximum leaves menuWidth unchanged rather than being
                // clamped to the maximum.
                if (textWidth <= getResources().getDimension(R.dimen.filter_colleague_menu_maximum_width)) {
                    menuWidth = textWidth;
                }
            }

        }
        menuWidth += ((int)getResources().getDimension(R.dimen.filter_colleague_checkbox_width));
        return menuWidth;

    }

    /**
     * Builds a new popup for the given departments on each list update. The old adapter's row
     * subscriptions are released first.
     */
    private void setDepartmentLists(List<DepartmentUIModel> departmentUIModels) {
        mPopupWindow = new ListPopupWindow(getContext());
        mPopupWindow.setAnimationStyle(R.style.overflow_menu_animation);

        mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (popupAdapter != null) {
            popupAdapter.releaseHolders();
        }
        PopupAdapter popupMenu = new PopupAdapter(departmentUIModels);
        popupAdapter = popupMenu;

        // At most seven rows are shown, e.g. ten departments give seven rows of height.
        int itemCount = popupMenu.getCount() <= MAX_VISIBLE_POPUP_ROWS ? popupMenu.getCount() : MAX_VISIBLE_POPUP_ROWS;
        int menuWidth = getWidthOfFilterMenu(departmentUIModels);


        mPopupWindow.setAnchorView(anchorView);
        mPopupWindow.setAdapter(popupMenu);
        mPopupWindow.setWidth(menuWidth);
        mPopupWindow.setHeight((int)this.getResources().getDimension(R.dimen.filter_colleague_row_height)*itemCount);
        mPopupWindow.setDropDownGravity(Gravity.END);
        mPopupWindow.setContentWidth(menuWidth);
        // A dismissal from outside also goes through dismissFilterMenu, which hides the list view.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissFilterMenu();
            }
        });


        // Unsubscribes the previous filter subscription before creating a new one, so signals are
        // not handled twice.
        resetFilterChangedSubscription();
        subscribeToFilterChanged();
    }

    /**
     * Replaces the field without unsubscribing what it held, so callers reset it first when one
     * may exist.
     */
    private void subscribeToFilterChanged() {
        filterChangeSubscription = FilterSelectedSignal
                .observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signal -> filterSignalReceived(signal));
    }

    /**
     * Same handling as a company fetch error, and it also hides the empty loader.
     */
    private void fetchColleaguesError(Throwable throwable) {
        removeSubscriptions();
        stopProgress(progressView);
        emptyLoader.hideProgress();
        setupEmptyFallbackBackground(false);
        emptyFallbackBackground.setVisibility(colleagues.size() > 0 ? View.GONE : View.VISIBLE);
        initiateDelayedRefresh();
    }

    /**
     * Removes the pending runnable and clears both fields. Only acts when both are set.
     */
    private void cancelRefresh() {
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
            refreshHandler = null;
        }
    }

    /**
     * At most one retry is pending, as any earlier one is cancelled. Nothing is scheduled when the
     * page is not visible. The delay is 10 × 1000 ms = 10 s.
     */
    private void initiateDelayedRefresh() {
        cancelRefresh();

        if (isPageVisible()) {
            refreshHandler = new Handler();
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    performRefresh();
                }
            };

            refreshHandler.postDelayed(refreshRunnable, 10 * 1000);
        }
    }

    /**
     * A successful load also schedules a refresh, so the list is reloaded every 10 seconds while
     * the page stays visible.
     */
    private void colleagueListFetchCompleted() {
        removeSubscriptions();
        stopProgress(progressView);
        emptyLoader.hideProgress();

        initiateDelayedRefresh();
    }

    /**
     * Stops requests and the back handler when another page takes over. A refresh already
     * scheduled is not cancelled here.
     */
    @Override
    protected void onOtherPageSelected() {
        removeSubscriptions();
        stopProgress(progressView);

        NavigationControlSignal.removeBackPressedListener(backPressedListener);
    }

    /**
     * Shows or hides the popup. Does nothing before the first department list arrives.
     */
    private void toggleFilterMenu() {
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.show();
                // The list view exists only once the popup is showing, so this is set after
                // show().
                mPopupWindow.getListView().setDividerHeight(0);
                mPopupWindow.getListView().setVisibility(View.VISIBLE);
            } else {
                dismissFilterMenu();
            }
        }
    }

    /**
     * Hides the list view before dismissing. getListView can be null when the popup was never
     * shown.
     */
    private void dismissFilterMenu() {
        if (mPopupWindow != null) {
            if (mPopupWindow.getListView() != null) {
                mPopupWindow.getListView().setVisibility(View.INVISIBLE);
            }
            mPopupWindow.dismiss();
        }
    }

    /**
     * Rows of the department filter popup. Each row shows a checkbox for the selected department,
     * and a click publishes that department's id.
     */
    private class PopupAdapter extends BaseAdapter {

        private DepartmentUIModel[] menuItems;
        /**
         * Every holder ever created, kept so that releaseHolders can end their subscriptions.
         */
        private final List<ViewHolder> holders = new ArrayList<>();

        /**
         * Unsubscribes each row from filter signals and forgets them. Called before the adapter is
         * replaced.
         */
        private void releaseHolders() {
            for (ViewHolder h : holders) {
                h.resetFilterChangedSubscription();
            }
            holders.clear();
        }

        /**
         * Copies the list into an array, so later changes to the list do not affect the menu.
         */
        public PopupAdapter(List<DepartmentUIModel> departmentUIModels) {
            menuItems = departmentUIModels.toArray(new DepartmentUIModel[departmentUIModels.size()]);
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row reuses its holder. Each holder subscribes to filter signals, so its
         * checkbox follows selections made while the menu is open.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.colleagues_filter_list_item, null);
                holder = new ViewHolder();
                holders.add(holder);
                holder.menuItemView = (TextView) convertView.findViewById(R.id.department_title);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.department_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebinding resubscribes the holder for the new department id.
            holder.setFilterId(menuItems[position].getId());
            holder.checkbox.setVisibility(selectedFilterId == holder.filterId.intValue() ? View.VISIBLE : View.INVISIBLE);

            if (holder.filterId.intValue() == selectedFilterId) {
                // Selects the row of the current filter in the popup's list.
                mPopupWindow.setSelection(position);
            }
            convertView.setSelected(holder.filterId.intValue() == selectedFilterId);

            if (holder.menuItemView != null) {
                if (holder.filterId.intValue() == 0) {
                    holder.menuItemView.setText(R.string.all_colleagues);
                } else {
                    holder.menuItemView.setText(menuItems[position].getName());
                }

                // The click only publishes the id. filterSignalReceived applies it and closes the
                // popup, and the row holders update their checkboxes.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FilterSelectedSignal.filterSelected(menuItems[position].getId());
                    }
                });
            }
            return convertView;
        }

        /**
         * Views of one popup row plus that row's own subscription to filter signals.
         */
        private class ViewHolder {
            TextView menuItemView;
            ImageView checkbox;
            private Subscription filterChangeSubscription;
            private Number filterId;

            public void setFilterId(Number filterId) {
                this.filterId = filterId;

                resetFilterChangedSubscription();

                // distinctUntilChanged drops a signal equal to the previous one, by equals. Every
                // other signal updates the checkbox.
                filterChangeSubscription = FilterSelectedSignal
                        .observe()
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .subscribe(signal -> filterChanged(signal));
            }

            /**
             * The checkbox is shown only when the published id matches this row's id.
             */
            private void filterChanged(FilterSelectedSignal signal) {
                checkbox.setVisibility(signal.getDepartmentId().intValue() == filterId.intValue() ?
                        View.VISIBLE : View.INVISIBLE);
            }

            private void resetFilterChangedSubscription() {
                if (filterChangeSubscription != null) {
                    filterChangeSubscription.unsubscribe();
                    filterChangeSubscription = null;
                }
            }
        }
    }
}
