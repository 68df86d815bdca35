/*
 * Carries navigation requests between parts of the app as signal objects on an Rx stream. Each
 * static factory such as about(), pinPuk(String) or showBaseContent(Content) builds a fresh
 * instance, sets one request flag or visibility state plus any payload, and hands it to publish(),
 * which pushes it into a shared PublishSubject. Subscribers get the stream from observe(), see
 * only signals sent after they subscribe, and read the flag getters to decide what to show.
 * Separately, a static list of back-press listeners lets onBackButtonPressed() offer the back key
 * to registered handlers, newest first, until one consumes it.
 */
package no.norsavik.minside.signals;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.minside.frontpage.conference.ConferenceItem;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Each factory method sets exactly one request flag or one visibility state; every other flag
 * stays false and every other field keeps its default, and subscribers rely on that to tell
 * requests apart.
 */
public class NavigationControlSignal
{
    /**
     * Built on the first call to observe() and reused afterwards, so all callers share one wrapped
     * view of subject.
     */
    private static Observable<NavigationControlSignal> observable;
    /**
     * A PublishSubject keeps no history: a signal published while nobody is subscribed is dropped,
     * and a late subscriber gets only the signals that follow.
     */
    private static PublishSubject<NavigationControlSignal> subject = PublishSubject.create();
    /**
     * Kept newest first by addBackPressedListener; being static, an entry stays in the list until
     * removeBackPressedListener is called for it.
     */
    private static final List<BackPressedListener> backListeners = new ArrayList<BackPressedListener>();

    /**
     * Set only by showBaseContent; null in every other signal.
     */
    private BaseFragmentContentSignal.Content targetContent;
    /**
     * NONE means the signal asks for no change to that part, so both its show and hide getters
     * return false.
     */
    private Visibility statusBarDimmerTargetState = Visibility.NONE, contentTargetState = Visibility.NONE;
    /**
     * Request flags read by subscribers through the matching getters; the internet settings flag
     * is read through isInternetSettings().
     */
    private boolean
            isBack,
            isLogin,
            isHelp,
            isBaseContent,
            isAbout,
            isDetailedUsage,
            isPurchaseMoreData, isNewAppOverlay, isStartGifting,
            isPrivacy,
            isCountry,
            isPinPuk,
            isInternettSettings,
            isApnDetails,
            isApiSettings,
            isPersonalDetails,
            isShowAvailableAbsenceInfo,
            isTransferCall,
            isAvailable,
            isAbsent,
            isRoamingPrice,
            isPlanOrStartConference,
            isVipNumbers,
            isStartConference,
            isShowConference,
            isPlannedAbsence;
    /**
     * Payload of showConferenceDetails; it may be null, in which case getConferenceDetails
     * substitutes ConferenceItem.EMPTY.
     */
    private ConferenceItem conferenceDetails;
    /**
     * Payload of pinPuk; null in every other signal and returned unchanged by getPuk.
     */
    private String puk;

    /**
     * Payload of startGifting, read back through maxGiftdata(); 0 in every other signal.
     */
    private int maxGiftData;

    public static Observable<NavigationControlSignal> observe()
    {
        // The wrapper is created once; later calls return the same Observable instance.
        if (observable == null)
        {
            // An error reaching the stream is rethrown from the error action as a RuntimeException
            // wrapping the original throwable.
            observable = subject.asObservable().doOnError(throwable -> {
                throw new RuntimeException(throwable);
            });
        }

        return observable;
    }

    /**
     * Asks listeners newest first and returns true as soon as one reports that it handled the
     * press; returns false when the list is empty or every listener returns false.
     */
    public static boolean onBackButtonPressed()
    {
        // Iterating over a copy lets a listener add or remove listeners from inside onBackPressed
        // without a ConcurrentModificationException; such changes take effect on the next press.
        for (BackPressedListener listener : new ArrayList<>(backListeners))
        {
            if (listener.onBackPressed())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Payload shared by showSetAbsent and showSetAvailable; 0 in every other signal.
     */
    private int absenceAvailabilityMode;

    public static void addBackPressedListener(final BackPressedListener listener)
    {
        // Inserting at index 0 makes the latest registration the first one asked; registering the
        // same listener twice puts it in the list twice.
        backListeners.add(0, listener);
    }

    public static void removeBackPressedListener(final BackPressedListener listener)
    {
        // List.remove(Object) drops only the first matching entry, so a listener added twice stays
        // in once; removing a listener that is not in the list does nothing.
        backListeners.remove(listener);
    }

    public static void showBaseContent(final BaseFragmentContentSignal.Content content)
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isBaseContent = true;
        signal.targetContent = content;
        publish(signal);
    }

    /**
     * The four visibility methods set a target state instead of a flag; hideStatusBarDimmer, for
     * example, leaves contentTargetState at NONE, so isShowContent and isHideContent both stay
     * false on that signal.
     */
    public static void hideStatusBarDimmer()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.statusBarDimmerTargetState = Visibility.HIDDEN;
        publish(signal);
    }

    public static void showStatusBarDimmer()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.statusBarDimmerTargetState = Visibility.SHOWN;
        publish(signal);
    }

    public static void hideContent()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.contentTargetState = Visibility.HIDDEN;
        publish(signal);
    }

    public static void showContent()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.contentTargetState = Visibility.SHOWN;
        publish(signal);
    }

    public static void showAbsentAvailableInfo()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isShowAvailableAbsenceInfo = true;
        publish(signal);
    }

    /**
     * A null argument is stored as given; subscribers reading getConferenceDetails then receive
     * ConferenceItem.EMPTY.
     */
    public static void showConferenceDetails(final ConferenceItem conferenceDetails) {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isShowConference = true;
        signal.conferenceDetails = conferenceDetails;
        publish(signal);
    }

    public static void startConference() {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isStartConference = true;
        publish(signal);
    }

    public static void vipNumbers() {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isVipNumbers = true;
        publish(signal);
    }

    public static void login()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isLogin = true;
        publish(signal);
    }

    public static void apiSettings()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isApiSettings = true;
        publish(signal);
    }

    public static void planOrStartConference() {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isPlanOrStartConference = true;
        publish(signal);
    }

    public static void roamingPrice() {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isRoamingPrice = true;
        publish(signal);
    }

    public static void countryList() {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isCountry = true;
        publish(signal);
    }

    public static void showDetailedUsage()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isDetailedUsage = true;
        publish(signal);
    }

    public static void showPurchaseMoreData()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isPurchaseMoreData = true;
        publish(signal);
    }

    /**
     * The amount travels with the request unchanged; no range check is made here.
     */
    public static void startGifting(final int maxGiftData)
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isStartGifting = true;
        signal.maxGiftData = maxGiftData;
        publish(signal);
    }

    public static void showNewAppOverlay()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isNewAppOverlay = true;
        publish(signal);
    }

    public static void privacy()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isPrivacy = true;
        publish(signal);
    }

    public static void about()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isAbout = true;
        publish(signal);
    }

    public static void transfercall()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isTransferCall = true;
        publish(signal);
    }

    public static void back()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isBack = true;
        publish(signal);
    }

    /**
     * The PUK string is stored as given, null included.
     */
    public static void pinPuk(String puk)
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isPinPuk = true;
        signal.puk = puk;
        publish(signal);
    }

    public static void internetSettings()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isInternettSettings = true;
        publish(signal);
    }

    public static void apnDetails()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isApnDetails = true;
        publish(signal);
    }

    public static void help()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isHelp = true;
        publish(signal);
    }

    public static void personalDetails()
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isPersonalDetails = true;
        publish(signal);
    }

    /**
     * Every factory ends here; onNext delivers to subscribers on the calling thread unless a
     * subscriber moved itself to another scheduler.
     */
    private static void publish(final NavigationControlSignal signal)
    {
        subject.onNext(signal);
    }

    /**
     * Private, so callers see the state only through the isShow and isHide getters below.
     */
    private enum Visibility
    {
        NONE, SHOWN, HIDDEN
    }

    /**
     * Absent and available requests carry the same absenceAvailabilityMode payload; only the flag
     * tells them apart.
     */
    public static void showSetAbsent(final int absenceAvailabilityMode)
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isAbsent = true;
        signal.absenceAvailabilityMode = absenceAvailabilityMode;
        publish(signal);
    }

    public static void showSetAvailable(final int absenceAvailabilityMode)
    {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isAvailable = true;
        signal.absenceAvailabilityMode = absenceAvailabilityMode;
        publish(signal);
    }

    public static void showPlannedAbsence() {
        final NavigationControlSignal signal = new NavigationControlSignal();
        signal.isPlannedAbsence = true;
        publish(signal);
    }

    /**
     * Compares every request flag, both visibility states and every payload field, so two signals
     * from the same factory with equal arguments are equal; booleans and ints are boxed for
     * Objects.equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NavigationControlSignal)) {
            return false;
        }

        NavigationControlSignal otherObect = (NavigationControlSignal)obj;
        // Conference details are compared through the getter, so a signal with a null payload
        // equals one holding ConferenceItem.EMPTY.
        return Objects.equal(isBack, otherObect.isBack)
                && Objects.equal(isLogin, otherObect.isLogin)
                && Objects.equal(targetContent, otherObect.targetContent)
                && Objects.equal(isBaseContent, otherObect.isBaseContent)
                && Objects.equal(statusBarDimmerTargetState, otherObect.statusBarDimmerTargetState)
                && Objects.equal(contentTargetState, otherObect.contentTargetState)
                && Objects.equal(isAbout, otherObect.isAbout)
                && Objects.equal(isDetailedUsage, otherObect.isDetailedUsage)
                && Objects.equal(isPurchaseMoreData, otherObect.isPurchaseMoreData)
                && Objects.equal(isPrivacy, otherObect.isPrivacy)
                && Objects.equal(isCountry, otherObect.isCountry)
                && Objects.equal(isPlanOrStartConference, otherObect.isPlanOrStartConference)
                && Objects.equal(isRoamingPrice, otherObect.isRoamingPrice)
                && Objects.equal(isPinPuk, otherObect.isPinPuk)
                && Objects.equal(isInternettSettings, otherObect.isInternettSettings)
                && Objects.equal(isApnDetails, otherObect.isApnDetails)
                && Objects.equal(isPersonalDetails, otherObect.isPersonalDetails)
                && Objects.equal(isAvailable, otherObect.isAvailable)
                && Objects.equal(getConferenceDetails(), otherObect.getConferenceDetails())
                && Objects.equal(isStartConference, otherObect.isStartConference)
                && Objects.equal(isShowAvailableAbsenceInfo, otherObect.isShowAvailableAbsenceInfo)
                && Objects.equal(isTransferCall, otherObect.isTransferCall)
                && Objects.equal(isVipNumbers, otherObect.isVipNumbers)
                && Objects.equal(isAvailable, otherObect.isAvailable)
                && Objects.equal(isAbsent, otherObect.isAbsent)
                && Objects.equal(isApiSettings, otherObect.isApiSettings)
                && Objects.equal(isHelp, otherObect.isHelp)
                && Objects.equal(isPlannedAbsence, otherObect.isPlannedAbsence)
                && Objects.equal(isShowConference, otherObect.isShowConference)
                && Objects.equal(isNewAppOverlay, otherObect.isNewAppOverlay)
                && Objects.equal(isStartGifting, otherObect.isStartGifting)
                && Objects.equal(maxGiftData, otherObect.maxGiftData)
                && Objects.equal(puk, otherObect.puk)
                && Objects.equal(absenceAvailabilityMode, otherObect.absenceAvailabilityMode);
    }

    /**
     * Hashes the same fields equals compares, conference details again through the getter, so
     * equal signals produce equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
                targetContent,
                isBack,
                isLogin,
                isHelp,
                isBaseContent,
                statusBarDimmerTargetState,
                contentTargetState,
                isAbout,
                isApiSettings,
                isDetailedUsage,
                isPurchaseMoreData,
                isPrivacy,
                isCountry,
                isPlanOrStartConference,
                isRoamingPrice,
                isPinPuk,
                isInternettSettings,
                isApnDetails,
                isPersonalDetails,
                isShowAvailableAbsenceInfo,
                isAvailable,
                getConferenceDetails(),
                isStartConference,
                isShowConference,
                isVipNumbers,
                isTransferCall,
                isPlannedAbsence,
                isAvailable,
                isAbsent,
                isNewAppOverlay,
                isStartGifting,
                maxGiftData,
                puk,
                absenceAvailabilityMode);
    }

    //Getters
    public BaseFragmentContentSignal.Content getTargetContent()
    {
        return targetContent;
    }

    public boolean isBack()
    {
        return isBack;
    }

    public boolean isLogin()
    {
        return isLogin;
    }

    public boolean isAbout()
    {
        return isAbout;
    }

    public boolean isApiSettings() {return isApiSettings;}

    public boolean isPinPuk()
    {
        return isPinPuk;
    }

    public boolean isInternetSettings()
    {
        return isInternettSettings;
    }

    public boolean isApnDetails()
    {
        return isApnDetails;
    }

    public boolean isHelp()
    {
        return isHelp;
    }

    public boolean isAbsent()
    {
        return isAbsent;
    }

    public boolean isAvailable()
    {
        return isAvailable;
    }

    public boolean isPlannedAbsence() {return isPlannedAbsence;}

    public boolean isPrivacy()
    {
        return isPrivacy;
    }

    public boolean isDetailedUsage()
    {
        return isDetailedUsage;
    }

    public boolean isPurchaseMoreData()
    {
        return isPurchaseMoreData;
    }

    public boolean isStartGifting()
    {
        return isStartGifting;
    }

    public boolean isNewAppOverlay()
    {
        return isNewAppOverlay;
    }

    public int maxGiftdata()
    {
        return maxGiftData;
    }

    public boolean isRoamingPrice() {
        return isRoamingPrice;
    }

    public boolean isCountry() {
        return isCountry;
    }

    public boolean isPersonalDetails()
    {
        return isPersonalDetails;
    }

    public boolean isPlanOrStartConference() {
        return isPlanOrStartConference;
    }

    public boolean isBaseContent()
    {
        return isBaseContent;
    }

    public boolean isShowAvailableAbsenceInfo() {
        return isShowAvailableAbsenceInfo;
    }

    public boolean isShowStatusBarDimmer()
    {
        // Derived from statusBarDimmerTargetState; of the factories, only showStatusBarDimmer
        // makes this true.
        return statusBarDimmerTargetState == Visibility.SHOWN;
    }

    public boolean isHideStatusBarDimmer()
    {
        return statusBarDimmerTargetState == Visibility.HIDDEN;
    }

    public boolean isShowContent()
    {
        return contentTargetState == Visibility.SHOWN;
    }

    public boolean isHideContent()
    {
        return contentTargetState == Visibility.HIDDEN;
    }

    public boolean isShowConference() {
        return isShowConference;
    }

    public boolean isStartConference() {
        return isStartConference;
    }

    public boolean isVipNumbers() {
        return isVipNumbers;
    }

    public String getPuk()
    {
        return puk;
    }

    public ConferenceItem getConferenceDetails() {
        // Substitutes ConferenceItem.EMPTY for a missing payload; equals and hashCode depend on
        // this substitution.
        return conferenceDetails != null ? conferenceDetails : ConferenceItem.EMPTY;
    }

    public boolean isTransferCall()
    {
        return isTransferCall;
    }

    public int getAbsenceAvailabilityMode() {
        return absenceAvailabilityMode;
    }

    /**
     * Handlers registered with addBackPressedListener return true to consume the press, which
     * stops later listeners from being asked, or false to pass it on.
     */
    public interface BackPressedListener
    {
        boolean onBackPressed();
    }
}
