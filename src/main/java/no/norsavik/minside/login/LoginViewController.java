/*
 * Builds and drives the login screen content. createView inflates the layout, binds its views,
 * connects the two-page pager, its adapter and the tab strip, and opens the login page. It also
 * wires the help and internet buttons to navigation signals and collapses the top bar. onResume
 * subscribes to top bar visibility signals and resumes the pages; onPause ends that subscription
 * and pauses the pages, so each onPause needs a preceding onResume. A hide signal collapses the
 * top bar with a delayed animation.
 */
package no.norsavik.minside.login;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import no.norsavik.minside.R;
import no.norsavik.minside.base.ContentViewController;
import no.norsavik.minside.signals.LoginScreenTopbarVisibilitySignal;
import no.norsavik.minside.signals.NavigationControlSignal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginViewController implements ContentViewController {

    @InjectView(R.id.login_pager)
    ViewPager pager;

    @InjectView(R.id.login_page_tabs)
    PagerSlidingTabStrip tabs;

    @InjectView(R.id.login_topbar)
    RelativeLayout topBar;

    @InjectView(R.id.internet_problem_button)
    TextView internetProblemButton;

    @InjectView(R.id.help_button)
    TextView helpSimChangeButton;

    private Subscription topBarVisibilitySubscription;
    private LoginPagerAdapter adapter;

    public LoginViewController() {

    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        View view = inflater.inflate(R.layout.login_forgot_password_page, parent, false);
        ButterKnife.inject(this, view);
        adapter = new LoginPagerAdapter(pager);
        pager.setAdapter(adapter);
        // With only two pages, this limit keeps both page views attached while swiping.
        pager.setOffscreenPageLimit(2);
        tabs.setIndicatorColorResource(R.color.base_theme_accent);
        // Set on the tab strip, which takes the pager's page-change events in setViewPager and
        // passes them on to this listener.
        tabs.setOnPageChangeListener(adapter);

        tabs.setViewPager(pager);
        // Opens on page 1, the login page, after the strip is attached so the tabs follow the
        // selection.
        pager.setCurrentItem(1);

        helpSimChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.help();
            }
        });

        internetProblemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationControlSignal.internetSettings();
            }
        });
        initialiseTopBarToHidden();
        return view;
    }

    @Override
    public void onBackstackPoppedToRoot() {
        // Lets the visible page react to the back stack returning to its root.
        adapter.onBackstackPoppedToRoot(pager.getCurrentItem());
    }

    @Override
    public void onResume() {
        listenToTopbarVisibilitySignal();
        adapter.onResume();
    }

    @Override
    public void onPause() {
        // Assigned in onResume; calling this before onResume would find it null.
        topBarVisibilitySubscription.unsubscribe();
        adapter.onPause();
    }

    private void error(Throwable throwable) {

    }

    private void listenToTopbarVisibilitySignal() {
        // Consecutive equal signals are dropped, and delivery happens on the main thread, where
        // hideTopBar's Handler and view changes run.
        topBarVisibilitySubscription = LoginScreenTopbarVisibilitySignal.observe()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::topbarVisibilityChangedSignalReceived, this::error);
    }

    private void topbarVisibilityChangedSignalReceived(LoginScreenTopbarVisibilitySignal signal) {
        if(signal.isHide()) {
            hideTopBar();
        } else if (signal.isShow()){
        }
    }

    private void initialiseTopBarToHidden() {
        // Collapses the bar at once without animation: zero height and zero bottom margin, then
        // GONE so it takes no layout space.
        RelativeLayout.LayoutParams topbarParams = (RelativeLayout.LayoutParams) this.topBar.getLayoutParams();
        topbarParams.bottomMargin = 0;
        topbarParams.height = 0;
        topBar.setLayoutParams(topbarParams);
        topBar.setVisibility(View.GONE);
    }

    public void hideTopBar() {
        // The Handler binds to the calling thread's Looper, which is the main thread when reached
        // through the signal subscription.
        Handler handler = new Handler();
        // Start sizes come from dimensions, not from the current layout, so the collapse always
        // animates from full size. The margin is the negated selector height.
        final int originalMargin = (int) -topBar.getResources().getDimension(R.dimen.height_of_login_tab_selector);
        final int originalHeight = (int) topBar.getResources().getDimension(R.dimen.height_of_topbar_login);

         // Runs after a 400 ms delay, then shrinks the bar over a further 400 ms.
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                    // Both values shrink in step with interpolatedTime down to 0. With a margin of
                    // -48 and a height of 120, interpolatedTime 0.25 gives -36 and 90.
                    params.bottomMargin = (int) ((float) originalMargin * (1f - interpolatedTime));
                    params.height = (int) ((float) originalHeight * (1f - interpolatedTime));
                    topBar.setLayoutParams(params);
                    }
                };
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set to GONE after shrinking so the zero-size bar is also dropped from
                        // layout.
                        topBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }});
                animation.setDuration(400);
                topBar.startAnimation(animation);
            }
        }, 400);
    }

    public void showTopBar() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                // Restores full size in one step after 400 ms, without animation, using the same
                // dimensions that hideTopBar starts from.
                params.setMargins(0,0,0, (int)-topBar.getResources().getDimension(R.dimen.height_of_login_tab_selector));
                params.height = (int) topBar.getResources().getDimension(R.dimen.height_of_topbar_login);
                topBar.setLayoutParams(params);
                topBar.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    @Override
    public void resetPages() {

    }
}
