/*
 * Presents the internet settings help screen: a button that opens the system APN settings, a card
 * whose button asks SendSmsSignal to send an SMS, and an overflow menu that leads to the APN
 * details screen. onCreateView binds the views, sets texts and listeners, and builds a
 * ListPopupWindow; a posted Runnable later sets its anchor, adapter and size.
 * overflowMenuIsVisible mirrors whether the popup is open. showOverFlowMenu and
 * dismissOverFlowMenu keep it in step, and the popup's dismiss listener also runs
 * dismissOverFlowMenu. While resumed, the fragment holds a back-pressed listener, logs a screen
 * view and cancels the ApnCheckerService notification.
 */
package no.norsavik.minside.frontpage.subscription.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ListPopupWindow;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.minside.R;
import no.norsavik.minside.apnchecker.ApnCheckerService;
import no.norsavik.minside.apnchecker.RoamingManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.SendSmsSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;
import no.norsavik.minside.util.Util;

public class InternetSettingsFragment extends Fragment {
    private static final String SCREEN_NAME = "Internet settings";

    /**
     * Taken from the activity in onCreateView; PopupAdapter uses it to inflate rows.
     */
    private LayoutInflater mInflater;
    private ListPopupWindow mPopupWindow;
    /**
     * True from showOverFlowMenu until dismissOverFlowMenu; the menu button's click listener reads
     * it to decide between showing and dismissing.
     */
    private boolean overflowMenuIsVisible = false;
    /**
     * Backing array for PopupAdapter. It is created with one element, so the popup lists a single
     * row.
     */
    String[] mPopupWindowItems;

    @InjectView(R.id.overflow_menu)
    RelativeLayout mOverflowMenu;

    @InjectView(R.id.close_internet_settings_button)
    RelativeLayout backBtn;

    @InjectView(R.id.startInternetSettings)
    TextView internetSettings;

    @InjectView(R.id.send_apn_sms_ota_button)
    TextView otaButton;

    @InjectView(R.id.send_apn_sms_ota_button_card)
    CardView otaCard;

    @InjectView(R.id.still_problems_content)
    TextView stillProblemsContent;

    @InjectView(R.id.apn_page_title)
    TextView pageTitle;

    @InjectView(R.id.settings_ingress_content)
    TextView settingsIngress;


    public static Fragment newInstance() {
        return new InternetSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_internet_settings, container, false);

        ButterKnife.inject(this, rootView);
        super.onCreateView(inflater, container, savedInstanceState);

        backBtn.setOnClickListener((view)-> getActivity().onBackPressed());
        // Starts the platform APN settings screen with request code 1 and an int extra sub_id of
        // 1. On devices with no handler, ActivityNotFoundException is only logged, so the tap does
        // nothing visible. The click is tracked either way.
        internetSettings.setOnClickListener((view)-> {
          Intent intent = new Intent();
          intent.setAction("android.settings.APN_SETTINGS");
          intent.putExtra("sub_id", 1);
          try {
              this.startActivityForResult(intent, 1);
          } catch (ActivityNotFoundException e) {
              Log.d("INTERNET", "No activity for APN settings", e);
          }
          TrackerSignal.trackButtonClick("apn settings");
        });

        // Both branches set the same ingress text, card visibility and SMS action; only the page
        // title string differs.
        if (RoamingManager.isForeignSim(getContext())) {
            pageTitle.setText(getString(R.string.internetSettings_roaming));
            settingsIngress.setText(getString(R.string.internetSettingsIngress));
            otaCard.setVisibility(View.VISIBLE);
            otaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendSmsSignal.sendSms("8530","ALL");
                }
            });

        } else {
            pageTitle.setText(getString(R.string.internetSettings));
            settingsIngress.setText(getString(R.string.internetSettingsIngress));
            otaCard.setVisibility(View.VISIBLE);
            otaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendSmsSignal.sendSms("8530","ALL");
                }
              });
        }

        // The popup is created once per view. Its anchor, adapter and sizes are set only later, in
        // the posted Runnable, so it must not be shown before that runs.
        mPopupWindow = new ListPopupWindow(getActivity());
        mPopupWindow.setAnimationStyle(R.style.overflow_menu_animation);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectripple));
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupWindowItems = new String[] {""};
        PopupAdapter popupAdapter = new PopupAdapter(mPopupWindowItems);
        setMenuClickListener();
        spanStillProblemsContent();

        // Runs on the UI thread after onCreateView has returned. The dismiss listener sends
        // dismissals from outside taps through dismissOverFlowMenu, so overflowMenuIsVisible goes
        // back to false.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.setAnchorView(mOverflowMenu);
                mPopupWindow.setAdapter(popupAdapter);
                // Width and height come from integer resources in dp and are converted to pixels
                // by dpToPx.
                mPopupWindow.setWidth(dpToPx(getResources().getInteger(R.integer.popup_width)));
                mPopupWindow.setHeight(dpToPx(getResources().getInteger(R.integer.popup_height)));
                mPopupWindow.setDropDownGravity(Gravity.END);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissOverFlowMenu();
                    }
                });
            }
        });
        return rootView;
    }

    /**
     * Italicizes the searched literal inside the still-problems text; the span covers 7
     * characters, the length of that literal. The text is left unchanged when the literal is
     * absent (indexOf returns -1) or starts at index 0, because the check requires an index above
     * 0.
     */
    private void spanStillProblemsContent() {
        String textView = stillProblemsContent.getText().toString();
        SpannableString ss = new SpannableString(textView);
        int startIndexOfLink = textView.indexOf("ice.net");
        if(startIndexOfLink > 0 && startIndexOfLink < textView.length()) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), startIndexOfLink, startIndexOfLink + 7, 0);
            stillProblemsContent.setText(ss);
        }
    }

    @Override
    public void onDestroyView() {
        // getListView is null until the popup has been shown once. The guard means
        // dismissOverFlowMenu is not called when the menu was never opened.
        if (mPopupWindow.isShowing()) {
            dismissOverFlowMenu();
        }
        super.onDestroyView();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
    }

    /**
     * Kept in a field so that onResume, onPause and onDestroyView add and remove the same
     * instance.
     */
    private NavigationControlSignal.BackPressedListener backpressedListener = () -> {
        NavigationControlSignal.back();
        return true;
    };


    @Override
    public void onResume() {
        super.onResume();
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        TrackerSignal.trackScreen(SCREEN_NAME);
        // Clears the ApnCheckerService notification each time this screen resumes, using the
        // application context.
        ApnCheckerService.cancelNotification(getContext().getApplicationContext());
    }
    @Override
    public void onPause() {
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        super.onPause();
    }

    /**
     * Scales dp by the display density and rounds to the nearest pixel. With density 2.75, 100 dp
     * gives 275 px, and 3 dp gives round(8.25) = 8 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.density));
        return px;
    }

    private void setMenuClickListener() {
        // The toggle uses overflowMenuIsVisible rather than mPopupWindow.isShowing(). The fade-in
        // layout animation is set after showOverFlowMenu because the popup's list view exists only
        // after show() has run. The value 0.30f delays each row's start by 30 percent of the
        // animation's duration.
        mOverflowMenu.setOnClickListener((view)-> {
            if (!overflowMenuIsVisible) {
                showOverFlowMenu();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            LayoutAnimationController controller = new LayoutAnimationController(animation, 0.30f);
            mPopupWindow.getListView().setLayoutAnimation(controller);

            } else {
                dismissOverFlowMenu();
            }
        });
    }

    private void showOverFlowMenu() {
        mPopupWindow.show();
        overflowMenuIsVisible = true;
        // Made visible again because dismissOverFlowMenu hides the list view before it dismisses
        // the popup.
        mPopupWindow.getListView().setVisibility(View.VISIBLE);
    }

    private void dismissOverFlowMenu() {
        // The flag is cleared first, so it ends up false even when this runs from the dismiss
        // listener after the popup has already closed.
        overflowMenuIsVisible = false;
        mPopupWindow.getListView().setVisibility(View.INVISIBLE);
        mPopupWindow.dismiss();
    }

    /**
     * Supplies menuItems to the popup's list. Every row's menu_details view gets a click listener
     * that closes the popup and navigates to the APN details screen, whatever the row's position.
     */
    private class PopupAdapter extends BaseAdapter {

        private String[] menuItems;

        public PopupAdapter(String[] menuItems) {
            this.menuItems = menuItems;
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int i) {
            return menuItems[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;

            // Reuses a recycled row and reads its ViewHolder from the tag when the list supplies
            // one. Otherwise it inflates a new row and attaches a new holder.
            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.internet_settings_menu_listview, null);
                holder = new ViewHolder();
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            if (holder.menuItemView != null) {
                holder.menuItemView.setText(menuItems[position]);
            }
            // Set again each time a row is bound, replacing any earlier listener on a recycled
            // view.
            ButterKnife.findById(rowView, R.id.menu_details).setOnClickListener((view)-> {
                Log.d("INTERNET", "Detail menu item clicked");
                dismissOverFlowMenu();
                NavigationControlSignal.apnDetails();
            });

            return rowView;
        }

        private void clickedItem(String item) {
            if (item.equalsIgnoreCase(menuItems[0])) {
                NavigationControlSignal.about();
            } else if (item.equalsIgnoreCase(menuItems[1])) {
              Util.sendGlobalIntent(Uri.parse(getContext().getString(R.string.privacyurl)),getContext());
            } else if (item.equals(menuItems[2])) {
            }
        }

        private class ViewHolder {
            TextView menuItemView;
        }
    }
}
