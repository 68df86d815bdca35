/*
 * Turns navigation signals from a shared observable into fragment transactions on one
 * FragmentManager, and offers one direct entry point for queue-agent screens. While resumed it
 * holds five subscriptions, each filtering the same main-thread signal stream. Three of them turn
 * the signal into a Transaction (fragment, tag, animations) through mapSignalToTransaction, then
 * either replace the main content, add an overlay over the window content, or add one over the
 * activity root layout. The other two hide the visible fragment or restore it by popping the back
 * stack. The id of the last hide is kept between calls, so showContent relies on an earlier
 * hideContent.
 */
package no.norsavik.minside;

import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import no.norsavik.minside.base.BaseFragment;
import no.norsavik.minside.frontpage.callsettings.absence.SetAbsenceFragment;
import no.norsavik.minside.frontpage.callsettings.absence.ShowPlannedAbsencesFragment;
import no.norsavik.minside.frontpage.callsettings.availability.AvailableAbsenceInfofragment;
import no.norsavik.minside.frontpage.callsettings.availability.SetAvailableFragment;
import no.norsavik.minside.frontpage.callsettings.vipnumbers.VipNumbersFragment;
import no.norsavik.minside.frontpage.conference.planconference.PlanOrStartConferenceFragment;
import no.norsavik.minside.frontpage.conference.planconference.StartConferenceNowFragment;
import no.norsavik.minside.frontpage.conference.showconference.ShowConferenceFragment;
import no.norsavik.minside.frontpage.help.HelpFragment;
import no.norsavik.minside.frontpage.queue.QueueAgentsFragment;
import no.norsavik.minside.frontpage.subscription.personal.PersonalDetailsFragment;
import no.norsavik.minside.frontpage.subscription.settings.ApnDetailsFragment;
import no.norsavik.minside.frontpage.subscription.settings.InternetSettingsFragment;
import no.norsavik.minside.frontpage.subscription.settings.PinPukFragment;
import no.norsavik.minside.frontpage.usage.abroad.CountryListFragment;
import no.norsavik.minside.frontpage.usage.abroad.DetailPriceAbroadFragment;
import no.norsavik.minside.frontpage.usage.detailedusage.DetailedUsageFragment;
import no.norsavik.minside.frontpage.usage.giftdata.GiftDataFragment;
import no.norsavik.minside.frontpage.usage.purchasemoredata.PurchaseMoreDataFragment;
import no.norsavik.minside.login.LoginForgotPasswordFragment;
import no.norsavik.minside.menu.AboutFragment;
import no.norsavik.minside.menu.EnvironmentPickerFragment;
import no.norsavik.minside.menu.PrivacyFragment;
import no.norsavik.minside.newapp.NewAppFragment;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.transfer.TransferCallFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Lifecycle-bound: signals are only handled between onResume and onPause, and every on-screen
 * change goes through the single FragmentManager handed to the constructor.
 */
public class FragmentController implements SimpleController {

    /**
     * Public, unlike the other tags, so code outside this class can use the same tag;
     * getLoginFragment looks the login fragment up by it before creating a new one.
     */
    public static final String FRAGMENT_TAG_LOGIN = "FRAGMENT_TAG_LOGIN";
    /**
     * Each tag is both the key used with findFragmentByTag to reuse a live fragment and the tag it
     * is added under, so a tag must stay unique per screen.
     */
    private static final String FRAGMENT_TAG_ABOUT = "FRAGMENT_TAG_ABOUT";
    private static final String FRAGMENT_TAG_API = "FRAGMENT_TAG_API";
    private static final String FRAGMENT_TAG_PRIVACY = "FRAGMENT_TAG_PRIVACY";
    private static final String FRAGMENT_TAG_COUNTRYLIST = "FRAGMENT_TAG_COUNTRYLIST";
    private static final String FRAGMENT_TAG_ROAMING = "FRAGMENT_TAG_ROAMING";
    private static final String FRAGMENT_TAG_DETAILED_USAGE = "FRAGMENT_TAG_DETAILED_USAGE";
    private static final String FRAGMENT_TAG_PLAN_OR_START_CONFERENCE = "FRAGMENT_TAG_PLAN_OR_START_CONFERENCE";
    private static final String FRAGMENT_TAG_VIP_NUMBERS = "FRAGMENT_TAG_VIP_NUMBERS";
    private static final String FRAGMENT_TAG_SHOW_CONFERENCE = "FRAGMENT_TAG_SHOW_CONFERENCE";
    private static final String FRAGMENT_TAG_START_CONFERENCE = "FRAGMENT_TAG_START_CONFERENCE";
    private static final String FRAGMENT_TAG_PIN_PUK = "FRAGMENT_TAG_PIN_PUK";
    private static final String FRAGMENT_TAG_INTERNET_SETTINGS = "FRAGMENT_TAG_INTERNET_SETTINGS";
    private static final String FRAGMENT_TAG_APN_DETAILS = "FRAGMENT_TAG_APN_DETAILS";
    private static final String FRAGMENT_TAG_HELP = "FRAGMENT_TAG_HELP";
    private static final String FRAGMENT_TAG_PURCHASE_MORE_DATA = "FRAGMENT_TAG_PURCHASE_MORE_DATA";
    private static final String FRAGMENT_TAG_GIFT_DATA = "FRAGMENT_TAG_GIFT_DATA";
    private static final String FRAGMENT_TAG_NEW_APP_OVERLAY = "FRAGMENT_TAG_NEW_APP_OVERLAY";
    private static final String FRAGMENT_TAG_PERSONAL_DETAILS = "FRAGMENT_TAG_PERSONAL_DETAILS";
    private static final String FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO = "FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO";
    private static final String FRAGMENT_TAG_SET_AVAILABLE = "FRAGMENT_TAG_SET_AVAILABLE";
    private static final String FRAGMENT_TAG_TRANSFER_CALL = "FRAGMENT_TAG_TRANSFER_CALL";
    private static final String FRAGMENT_TAG_SET_ABSENCE = "FRAGMENT_TAG_SET_ABSENCE";
    private static final String FRAGMENT_TAG_PLANNED_ABSENCE = "FRAGMENT_TAG_PLANNED_ABSENCE";
    private static final String FRAGMENT_TAG_SHOW_PLANNED_ABSENCE = "FRAGMENT_TAG_SHOW_PLANNED_ABSENCE";
    private static final String FRAGMENT_TAG_QUEUE_AGENTS = "FRAGMENT_TAG_QUEUE_AGENTS";

    /**
     * Filled by addNavigationControlSubscriptions on each resume and emptied on pause; it owns the
     * subscriptions so that they can all be cancelled together.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Every transaction, lookup, hide and back-stack pop in this class runs against this one
     * manager.
     */
    private final FragmentManager fragmentManager;

    /**
     * Back-stack entry id returned by the last hideContent commit, later passed to popBackStack by
     * showContent; it holds 0 until the first hide.
     */
    private int hiddenContentId;

    /**
     * The manager is only stored here; no subscription starts until onResume.
     */
    public FragmentController(@NonNull final FragmentManager manager) {
        this.fragmentManager = manager;
    }

    /**
     * Returns the same manager this controller commits against, so callers that work with it
     * directly share its back stack.
     */
    public FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    /**
     * Each call adds five new subscriptions, so it must be paired with onPause; two resumes
     * without a pause would handle every signal twice.
     */
    @Override
    public void onResume() {
        addNavigationControlSubscriptions();
    }

    /**
     * Unsubscribing and then clearing the list means the next onResume starts from an empty list,
     * with no cancelled subscriptions left in it.
     */
    @Override
    public void onPause() {
        for (final Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        this.subscriptions.clear();
    }

    // subscribe to the various navigation type events
    private void addNavigationControlSubscriptions() {
        // observeOn moves delivery to the Android main thread, where fragment transactions have to
        // be made, whatever thread sent the signal.
        final Observable<NavigationControlSignal> signalObservable =
                NavigationControlSignal.observe().observeOn(AndroidSchedulers.mainThread());
        // Base-content signals replace the main content container. All five chains below filter
        // the same stream independently, so a signal that passes more than one filter is handled
        // by each of them.
        subscriptions.add(signalObservable
                .filter((NavigationControlSignal s) -> s.isBaseContent())
                .map(signal -> mapSignalToTransaction(signal))
                .subscribe(transaction -> replaceFragmentInContentArea(transaction)));
        // Forward screens other than login are added on top of android.R.id.content and pushed to
        // the back stack. For example, a signal with isAbout true is mapped to the About
        // transaction and added under FRAGMENT_TAG_ABOUT.
        subscriptions.add(signalObservable
                .filter(s -> isStackOverContentSignal((NavigationControlSignal) s))
                .map(signal -> mapSignalToTransaction(signal))
                .subscribe(transaction -> stackFragmentOverContentArea(transaction)));
        // Only login signals pass this filter; they are added over the activity's root layout
        // rather than the window content.
        subscriptions.add(signalObservable
                .filter(s -> isShowFragmentOverRootSignal((NavigationControlSignal)s))
                .map(signal -> mapSignalToTransaction(signal))
                .subscribe(transaction -> stackFragmentOverRootArea(transaction)));
        // Hide and show signals are not mapped to a Transaction; they act on whichever fragment
        // getVisibleFragment finds.
        subscriptions.add(signalObservable
                .filter((s) -> s.isHideContent())
                .subscribe(signal -> hideContent()));
        // Must follow a hide signal, since showContent pops back to the entry id that hideContent
        // stored.
        subscriptions.add(signalObservable
                .filter((s) -> s.isShowContent())
                .subscribe(signal -> showContent()));
    }

    /**
     * Mutable holder passed from mapSignalToTransaction to the stack and replace methods; the
     * fluent setters return the same instance so the getters can build one in a single expression.
     */
    private class Transaction {

        public final Fragment fragment;
        /**
         * An empty tag is what a Transaction carries when withTag is never called, as with the
         * base front-page transaction; replaceFragmentInContentArea does not use the tag.
         */
        public String tag = "";
        /**
         * Defaults to cross-fade, so a transaction built without withAnimations still gets a full
         * set of four animations.
         */
        public FragmentTransitionSet animations = FragmentTransitionSet.CROSS_FADE;

        public Transaction(@NonNull final Fragment fragment) {
            this.fragment = fragment;
        }

        public Transaction withTag(@NonNull final String tag) {
            this.tag = tag;
            return this;
        }

        public Transaction withAnimations(@NonNull final FragmentTransitionSet animations) {
            this.animations = animations;
            return this;
        }
    }

    /** LOGIN-SCREEN **/
    private Transaction getLoginFragment(final NavigationControlSignal signal) {
        // Reuses a fragment already registered under the tag, so repeated login signals do not
        // create a second instance; the stack methods then skip it if it is still added or being
        // removed.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_LOGIN);
        if (fragment == null) {
            fragment = LoginForgotPasswordFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        // Login slides up from the bottom and, through isShowFragmentOverRootSignal, is added over
        // the root layout under this tag.
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.SLIDE_OVER_FROM_BOTTOM)
                .withTag(FRAGMENT_TAG_LOGIN);
    }

    /** ABOUT-SCREEN **/
    private Transaction getAboutFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ABOUT);
        if (fragment == null) {
            fragment = AboutFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        // About signals pass isStackOverContentSignal, so this is added over android.R.id.content
        // under FRAGMENT_TAG_ABOUT, which is how the lookup above finds it again while it stays in
        // the manager.
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_ABOUT);
    }

    /** Api-environment **/
    private Transaction getApiFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_API);
        if (fragment == null) {
            fragment = EnvironmentPickerFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        // Reached only when isApiSettings is true and none of isLogin, isAbout comes first in
        // mapSignalToTransaction's order of checks.
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_API);
    }

    /** PRIVACY-SCREEN **/
    private Transaction getPrivacyFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PRIVACY);
        if (fragment == null) {
            fragment = PrivacyFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_PRIVACY);
    }

    /** COUNTRY-LIST-ABROAD-SCREEN **/
    private Transaction getCountryListFragment(final NavigationControlSignal signal) {
        // Same find-or-create pattern as the other screens: an existing country list fragment
        // keeps its state, and a new one comes from newInstance.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_COUNTRYLIST);
        if (fragment == null) {
            fragment = CountryListFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_COUNTRYLIST);
    }

    /** DETAIL-PRICE-ABROAD-SCREEN **/
    private Transaction getRoamingPriceFragment(final NavigationControlSignal signal) {
        // The roaming price screen uses its own tag, so it can be open at the same time as the
        // country list without one lookup returning the other.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ROAMING);
        if (fragment == null) {
            fragment = DetailPriceAbroadFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_ROAMING);
    }

    /** DETAILED-USAGE-SCREEN **/
    private Transaction getDetailedUsageFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_DETAILED_USAGE);
        if (fragment == null) {
            fragment = DetailedUsageFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_DETAILED_USAGE);
    }

    /** PLAN-OR-START-CONFERENCE-SCREEN **/
    private Transaction getPlanOrStartConferenceFragment(final NavigationControlSignal signal) {
        // A plan-or-start conference fragment that is still added is returned here but then
        // ignored by stackFragmentOverContentArea, so a repeated signal does not add it twice.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PLAN_OR_START_CONFERENCE);
        if (fragment == null) {
            fragment = PlanOrStartConferenceFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_PLAN_OR_START_CONFERENCE);
    }

    /** VIP-NUMBERS-SCREEN **/
    private Transaction getVipNumbersFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_VIP_NUMBERS);
        if (fragment == null) {
            fragment = VipNumbersFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_VIP_NUMBERS);
    }

    /** CONFERENCE-SCREEN **/
    private Transaction getShowConferenceFragment(final NavigationControlSignal signal) {
        // Unlike most screens, this one passes data: the conference details from the signal go
        // into the fragment's existing arguments bundle.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SHOW_CONFERENCE);
        if (fragment == null) {
            fragment = ShowConferenceFragment.newInstance();
        }
        final Bundle arguments = fragment.getArguments();
        // getArguments must already return a bundle here, because putParcelable is called on it
        // directly; a reused fragment has its earlier details replaced under the same key.
        arguments.putParcelable("ARGUMENTS_KEY_CONFERENCE_DETAILS", signal.getConferenceDetails());
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_SHOW_CONFERENCE);
    }

    /** START-CONFERENCE-NOW-SCREEN **/
    private Transaction getStartConferenceFragment(final NavigationControlSignal signal) {
        // Separate tag from the plan-or-start screen, so both conference flows can sit on the back
        // stack as distinct fragments.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_START_CONFERENCE);
        if (fragment == null) {
            fragment = StartConferenceNowFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_START_CONFERENCE);
    }

    /** PIN-AND-PUK-SCREEN **/
    private Transaction getPinPukFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PIN_PUK);
        if (fragment == null) {
            fragment = PinPukFragment.newInstance();
        }
        final Bundle arguments = fragment.getArguments();
        // The PUK from the signal is written even when the fragment is reused and then skipped as
        // already added, so the bundle can change without the screen being shown again.
        arguments.putString("ARGUMENTS_KEY_PUK", signal.getPuk());
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_PIN_PUK);
    }

    /** INTERNET-SETTINGS-SCREEN **/
    private Transaction getInternetSettingsFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_INTERNET_SETTINGS);
        if (fragment == null) {
            fragment = InternetSettingsFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_INTERNET_SETTINGS);
    }

        /** APN-DETAILS-SCREEN **/
        private Transaction getApnDetailsFragment(final NavigationControlSignal signal) {
            // Uses its own tag, separate from the internet settings screen, so the details view
            // stacks as its own back-stack entry over the settings screen.
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_APN_DETAILS);
            if (fragment == null) {
                fragment = ApnDetailsFragment.newInstance();
            }
            // we don't currently have any arguments, but once we do...
            final Bundle args = fragment.getArguments();
            return new Transaction(fragment)
                    .withAnimations(FragmentTransitionSet.CROSS_FADE)
                    .withTag(FRAGMENT_TAG_APN_DETAILS);
        }

    /** HELP-SCREEN **/
    private Transaction getHelpFragment(final NavigationControlSignal signal) {
        // Help is stacked over content with a cross-fade, like the other forward screens.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_HELP);
        if (fragment == null) {
            fragment = HelpFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_HELP);
    }

    /** PURCHASE-MORE-DATA-SCREEN **/
    private Transaction getPurchaseMoreDataFragment(final NavigationControlSignal signal) {
        // Same find-or-create step; the purchase screen gets no arguments from the signal.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PURCHASE_MORE_DATA);
        if (fragment == null) {
            fragment = PurchaseMoreDataFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_PURCHASE_MORE_DATA);
    }

    /** START-GIFTING-SCREEN **/
    private Transaction getGiftingFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_GIFT_DATA);
        if (fragment == null) {
            // The gifting fragment is created through its companion object's factory rather than a
            // static newInstance.
            fragment = GiftDataFragment.Companion.newInstance();
        }
        final Bundle arguments = fragment.getArguments();
        // The key comes from the same companion, so writer and reader share one constant; the
        // value is the signal's maxGiftdata result.
        arguments.putInt(GiftDataFragment.Companion.getKEY_ARG_MAX_DATA(), signal.maxGiftdata());
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_GIFT_DATA);
    }

    /** NEW APP OVERLAY **/
    private Transaction getNewAppOverlayFragment(final NavigationControlSignal signal) {
        // No arguments are read or written for this overlay; only the lookup and transaction are
        // built.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_NEW_APP_OVERLAY);
        if (fragment == null) {
            fragment = NewAppFragment.Companion.newInstance();
        }
        // Slides up from the bottom like login, but its signal passes isStackOverContentSignal, so
        // it is added over android.R.id.content rather than the root layout.
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.SLIDE_OVER_FROM_BOTTOM)
                .withTag(FRAGMENT_TAG_NEW_APP_OVERLAY);
    }

    /** PERSONAL-DETAILS-SCREEN **/
    private Transaction getPersonalDetailsFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PERSONAL_DETAILS);
        if (fragment == null) {
            // Personal details are built with no signal data, so a reused instance shows whatever
            // state it already holds.
            fragment = PersonalDetailsFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_PERSONAL_DETAILS);
    }

    /** SHOW-AVAILABLE-ABSENCE-INFO-SCREEN **/
    private Transaction getAvailableAbsenceInfoFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO);
        if (fragment == null) {
            // The factory's class name differs in case from the other fragments; it must be used
            // exactly as written.
            fragment = AvailableAbsenceInfofragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_AVAILABLE_ABSENCE_INFO);
    }

    /** TRANSFER-CALL-SCRENN **/
    private Transaction getTransfercallFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_TRANSFER_CALL);
        if (fragment == null) {
            // The transfer-call screen is found or created by FRAGMENT_TAG_TRANSFER_CALL and
            // cross-fades in over the content.
            fragment = TransferCallFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_TRANSFER_CALL);
    }

    /** SET-AVAILABLE-SCRENN **/
    private Transaction getSetAvailableFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SET_AVAILABLE);
        if (fragment == null) {
            fragment = SetAvailableFragment.newInstance();
        }
        final Bundle args = fragment.getArguments();
        // Set-available and set-absence both store the signal's absence/availability mode under
        // the same "MODE" key, so the two screens read it in the same way.
        args.putInt("MODE", signal.getAbsenceAvailabilityMode());
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_SET_AVAILABLE);
    }

    /** SET-ABSENCE-SCREEN **/
    private Transaction getSetAbsenceFragment(final NavigationControlSignal signal) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SET_ABSENCE);
        if (fragment == null) {
            fragment = SetAbsenceFragment.newInstance();
        }
        final Bundle args = fragment.getArguments();
        // Same "MODE" key and value source as the set-available screen, written into this
        // fragment's own bundle.
        args.putInt("MODE", signal.getAbsenceAvailabilityMode());
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_SET_ABSENCE);
    }

    /** SHOW-PLANNED-ABSENCE-SCREEN **/
    private Transaction getPlannedAbsencesFragment(final NavigationControlSignal signal) {
        // Looks up and tags with FRAGMENT_TAG_SHOW_PLANNED_ABSENCE; lookup and tag use the same
        // constant, which reuse depends on.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SHOW_PLANNED_ABSENCE);
        if (fragment == null) {
            fragment = ShowPlannedAbsencesFragment.newInstance();
        }
        // we don't currently have any arguments, but once we do...
        final Bundle args = fragment.getArguments();
        return new Transaction(fragment)
                .withAnimations(FragmentTransitionSet.CROSS_FADE)
                .withTag(FRAGMENT_TAG_SHOW_PLANNED_ABSENCE);
    }

    /**
     * Direct entry point for callers holding a fragment instance rather than sending a signal;
     * only QueueAgentsFragment instances are shown, over the root layout under the queue-agents
     * tag, and any other fragment is ignored.
     */
    public void sendFragment(Fragment fragment) {
        if(fragment instanceof QueueAgentsFragment){
            stackFragmentOverRootArea(new Transaction(fragment)
                    .withAnimations(FragmentTransitionSet.CROSS_FADE)
                    .withTag(FRAGMENT_TAG_QUEUE_AGENTS));
        }
    }


    /** Helpers **/

    /**
     * Maps a NavigationControlSignal to a fragment transaction
     *
     * The conversion this method performs:
     * 1. If the mapping is a base screen then the fragment for that is returned.
     * 2. If the mapping is a forward navigation then the fragment for that signal is returned
     *
     * @param signal a NavigationControlSignal to be mapped to a fragment
     * @return the transaction which is mapped to the signal, or null if the signal maps to none
     */
    private Transaction mapSignalToTransaction(@NonNull final NavigationControlSignal signal) {
        // Base-content signals are resolved by target content alone; the forward-navigation flags
        // below are not checked for them.
        if (signal.isBaseContent()) {
            switch (signal.getTargetContent()) {
                case FRONTPAGE:
                    // A fresh BaseFragment every time, with no tag, so it is never reused; a
                    // replace of it does not trip the already-added guard.
                    return new Transaction(new BaseFragment());
            }
        } else {
            // The first true flag wins, in this fixed order. Login is checked first, so a signal
            // with both isLogin and isAbout set maps to login here even though the over-content
            // filter would also route it.
            if (signal.isLogin()){
                return getLoginFragment(signal);
            } else if(signal.isAbout()){
                return getAboutFragment(signal);
            }else if(signal.isApiSettings()){
                return getApiFragment(signal);
            }else if(signal.isPrivacy()){
                return getPrivacyFragment(signal);
            }else if(signal.isCountry()){
                return getCountryListFragment(signal);
            }else if(signal.isRoamingPrice()){
                return getRoamingPriceFragment(signal);
            }else if(signal.isDetailedUsage()){
                return getDetailedUsageFragment(signal);
            }else if(signal.isPlanOrStartConference()){
                return getPlanOrStartConferenceFragment(signal);
            }else if(signal.isVipNumbers()){
                return getVipNumbersFragment(signal);
            }else if(signal.isShowConference()){
                return getShowConferenceFragment(signal);
            }else if(signal.isStartConference()){
                return getStartConferenceFragment(signal);
            }else if(signal.isPinPuk()){
                return getPinPukFragment(signal);
            }else if(signal.isInternetSettings()){
                return getInternetSettingsFragment(signal);
            }else if(signal.isApnDetails()){
                return getApnDetailsFragment(signal);
            }else if(signal.isHelp()){
                return getHelpFragment(signal);
            }else if(signal.isPurchaseMoreData()){
                return getPurchaseMoreDataFragment(signal);
            }else if(signal.isStartGifting()){
                return getGiftingFragment(signal);
            }else if(signal.isNewAppOverlay()) {
                return getNewAppOverlayFragment(signal);
            }else if(signal.isPersonalDetails()){
                return getPersonalDetailsFragment(signal);
            }else if(signal.isShowAvailableAbsenceInfo()){
                return getAvailableAbsenceInfoFragment(signal);
            }else if(signal.isTransferCall()){
                return getTransfercallFragment(signal);
            }else if(signal.isAbsent()){
                // isAbsent is checked before isPlannedAbsence and isAvailable, so a signal
                // reporting more than one of these flags gets the set-absence screen.
                return getSetAbsenceFragment(signal);
            }else if(signal.isPlannedAbsence()){
                return getPlannedAbsencesFragment(signal);
            }else if(signal.isAvailable()){
                return getSetAvailableFragment(signal);
            }
        }
        // Reached for a base target other than FRONTPAGE or a forward signal with none of the
        // flags above set.
        return null;
    }

    /**
     * Swaps the main content container's fragment; unlike the stacking methods, nothing goes to
     * the back stack, so back navigation does not return to the previous base screen.
     */
    private void replaceFragmentInContentArea(@NonNull final Transaction transaction) {
        // Skips a fragment that is already in the manager or on its way out; adding one instance a
        // second time makes the FragmentManager throw.
        if (transaction.fragment.isAdded() || transaction.fragment.isRemoving()) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final FragmentTransitionSet animations = transaction.animations;
        if (null != animations) {
            // Custom animations apply only to operations added after this call, so it must come
            // before replace; order is enter, exit, popEnter, popExit.
            fragmentTransaction.setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit);
        }
        // commit schedules the transaction rather than running it at once, so the new fragment is
        // not attached when this method returns.
        fragmentTransaction.replace(R.id.activity_main_content_container, transaction.fragment)
                .commit();
    }

    /**
     * Determines if we should have a fragment stacked over the content-fragment
     * @param signal A signal which indicates where we should navigate to
     * @return A boolean value indicating if this signal is meant to have a fragment stacked over current content
     */
    private boolean isStackOverContentSignal(@NonNull final NavigationControlSignal signal){
        // Each branch returns its own flag, which is true once inside that branch, so this is true
        // exactly when one of these forward flags is set; login is deliberately absent and handled
        // over the root layout instead.
        if(signal.isAbout()){
            return signal.isAbout();
        }
        else if(signal.isApiSettings()){
            return signal.isApiSettings();
        }
        else if(signal.isPrivacy()){
            return signal.isPrivacy();
        }
        else if(signal.isCountry()){
            return signal.isCountry();
        }
        else if(signal.isRoamingPrice()){
            return signal.isRoamingPrice();
        }
        else if(signal.isDetailedUsage()){
            return signal.isDetailedUsage();
        }
        else if(signal.isPlanOrStartConference()){
            return signal.isPlanOrStartConference();
        }
        else if(signal.isVipNumbers()){
            return signal.isVipNumbers();
        }
        else if(signal.isShowConference()){
            return signal.isShowConference();
        }
        else if(signal.isStartConference()){
            return signal.isStartConference();
        }
        else if(signal.isPinPuk()){
            return signal.isPinPuk();
        }
        else if(signal.isInternetSettings()){
            return signal.isInternetSettings();
        }
        else if(signal.isApnDetails()){
            return signal.isApnDetails();
        }
        else if(signal.isHelp()){
            return signal.isHelp();
        }
        else if(signal.isPurchaseMoreData()){
            return signal.isPurchaseMoreData();
        }
        else if(signal.isStartGifting()){
            return signal.isStartGifting();
        }
        else if(signal.isNewAppOverlay()){
            return signal.isNewAppOverlay();
        }
        else if(signal.isPersonalDetails()){
            return signal.isPersonalDetails();
        }
        else if(signal.isShowAvailableAbsenceInfo()){
            return signal.isShowAvailableAbsenceInfo();
        }
        else if(signal.isTransferCall()){
            return signal.isTransferCall();
        }
        else if(signal.isAbsent()){
            return signal.isAbsent();
        }
        else if(signal.isPlannedAbsence()){
            return signal.isPlannedAbsence();
        }
        else if(signal.isAvailable()){
            return signal.isAvailable();
        }
        // Signals with none of these flags, such as base, login, hide or show signals, are left to
        // the other subscriptions.
        return false;
    }

    /**
     * Determines if we should have a fragment shown over the root area
     * @param signal A signal which indicates where we should navigate to
     * @return A boolean value indicating if this signal is meant to have a fragment shown over the root area
     */
    private boolean isShowFragmentOverRootSignal(NavigationControlSignal signal) {
        // True only for login; the over-root chain handles no other signal.
        if(signal.isLogin()){
            return signal.isLogin();
        }
        return false;
    }

    /**
     * Stacks a new fragment overlay on top of existing content, pushes the existing content to backstack
     *
     * @param transaction a Transaction which holds the data needed to proper show the fragment.
     */
    private void stackFragmentOverContentArea(@NonNull final Transaction transaction) {
        // Same duplicate guard as the replace path; together with the tag lookup it makes a
        // repeated signal for an open screen do nothing.
        if (transaction.fragment.isAdded() || transaction.fragment.isRemoving()) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final FragmentTransitionSet animations = transaction.animations;
        if (null != animations) {
            fragmentTransaction.setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit);
        }
        // Added, not replaced, so the content underneath stays in place; the tag makes the
        // fragment findable later, and addToBackStack(null) lets back remove the overlay.
        fragmentTransaction.add(android.R.id.content, transaction.fragment, transaction.tag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * shows a new fragment overlay above the root content
     *
     * @param transaction a Transaction which holds the data needed to proper show the fragment.
     */
    private void stackFragmentOverRootArea(@NonNull final Transaction transaction){
        // Guard against adding the same instance twice, as in the other entry methods; both login
        // signals and sendFragment arrive here.
        if (transaction.fragment.isAdded() || transaction.fragment.isRemoving()) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final FragmentTransitionSet animations = transaction.animations;
        if (null != animations) {
            fragmentTransaction.setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit);
        }
        // Placed in the activity root layout rather than android.R.id.content, and pushed to the
        // back stack so back removes it.
        fragmentTransaction.add(R.id.main_activity_root_layout, transaction.fragment, transaction.tag)
                .addToBackStack(null)
                .commit();
    }

    private void stackFragmentFromBottom(@NonNull final Transaction transaction) {
        if (transaction.fragment.isAdded() || transaction.fragment.isRemoving()) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final FragmentTransitionSet animations = transaction.animations;
        if (null != animations) {
            fragmentTransaction.setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit);
        }
        fragmentTransaction.add(R.id.main_activity_root_layout, transaction.fragment, transaction.tag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Hides only the first non-hidden fragment that getVisibleFragment finds and records the
     * back-stack id of that hide; if none is found, the stored id is left unchanged.
     */
    private void hideContent() {
        final Fragment visibleFragment = getVisibleFragment();
        if (null != visibleFragment) {
            // commit returns the back-stack entry id because addToBackStack was called. For
            // example, if it returns 3, showContent later pops entry 3 and everything above it.
            hiddenContentId = fragmentManager.beginTransaction()
                    .hide(visibleFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Restores what hideContent hid by popping its entry inclusively; an overlay pushed after the
     * hide (say entry 4 after hide entry 3) is popped as well.
     */
    private void showContent() {
        // The pop is enqueued on the manager, not run at once, so the hidden fragment is visible
        // again only after the manager processes it.
        fragmentManager.popBackStack(hiddenContentId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Receives call once the backstack's been popped to the root, calling onBackstackPoppedToRoot
     * on the visible fragment if it is a BaseFragment.
     */
    public void backstackPoppedToRoot() {
        // Public hook for the code that detects the back stack reaching its root; it forwards the
        // event only when the first visible fragment is a BaseFragment.
        final Fragment visibleFragment = getVisibleFragment();
        if (null != visibleFragment && visibleFragment instanceof BaseFragment) {
            final BaseFragment baseFragment = (BaseFragment) visibleFragment;
            baseFragment.onBackstackPoppedToRoot();
        }
    }

    /**
     * Walks the manager's fragment list in its own order and returns the first entry that is not
     * hidden, or null when all are hidden or there are none. With an overlay stacked over base
     * content, both are not hidden, so the list order decides which is returned.
     */
    private Fragment getVisibleFragment() {
        final Collection<Fragment> fragments = fragmentManager.getFragments();
        for (final Fragment fragment : fragments) {
            // Entries are null-checked before isHidden is read, so any null slot in the list is
            // skipped rather than treated as visible.
            if (null != fragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Four animation resource ids for one transaction: enter and exit for the forward change,
     * popEnter and popExit for when it is undone from the back stack.
     */
    public static class FragmentTransitionSet {
        /**
         * Fades for both directions, so the forward and back transitions look the same.
         */
        public static final FragmentTransitionSet CROSS_FADE = new FragmentTransitionSet(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
        );

        /**
         * Slide sets pair the moving fragment with no_animation for the one beneath, so existing
         * content stays still while the overlay slides in and out.
         */
        public static final FragmentTransitionSet SLIDE_OVER_FROM_RIGHT = new FragmentTransitionSet(
                R.anim.slide_in_from_right,
                R.anim.no_animation,
                R.anim.no_animation,
                R.anim.slide_out_to_right
        );

        /**
         * Uses the search transition resources for the overlay's enter and pop-exit, with
         * no_animation for the content beneath.
         */
        public static final FragmentTransitionSet SLIDE_OVER_FROM_TOP = new FragmentTransitionSet(
                R.anim.transition_search_in,
                R.anim.no_animation,
                R.anim.no_animation,
                R.anim.transition_search_out
        );

        /**
         * Used by the login and new-app overlay transactions: the fragment slides in from the
         * bottom and slides back out when popped.
         */
        public static final FragmentTransitionSet SLIDE_OVER_FROM_BOTTOM = new FragmentTransitionSet(
                R.anim.transition_slide_in_from_bottom,
                R.anim.no_animation,
                R.anim.no_animation,
                R.anim.transition_slide_out_bottom
        );

        /**
         * Private, yet read directly by FragmentController's add and replace methods; Java lets an
         * enclosing class reach its nested class's private fields.
         */
        @AnimRes
        private final int enter;
        @AnimRes
        private final int exit;
        @AnimRes
        private final int popEnter;
        @AnimRes
        private final int popExit;

        /**
         * Private constructor, so only the static presets above can exist; a new animation
         * combination must be added here as another constant.
         */
        private FragmentTransitionSet(
                @AnimRes final int enter,
                @AnimRes final int exit,
                @AnimRes final int popEnter,
                @AnimRes final int popExit
        ) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }

    }


}
