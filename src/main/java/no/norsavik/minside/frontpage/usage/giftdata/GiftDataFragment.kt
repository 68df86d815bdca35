/*
 * Drives a screen where the user gives part of their data allowance to another phone number,
 * moving through three panels: number entry, an amount slider and a result panel. Once the view
 * exists it wires every button and asks the gifting service whether this user may gift at all.
 * Each server answer arrives on the main thread and picks the next panel to show. The number is
 * checked locally, compared with the user's own number, then checked by the server before the
 * amount slider appears, and confirming the amount sends the gift. Recipient and amount are kept
 * in fields for the result panels and analytics, and pending calls and the phonebook listener are
 * dropped with the view.
 */
package no.norsavik.minside.frontpage.usage.giftdata

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.rey.material.widget.ProgressView

import no.norsavik.iceservice.apimanager.IceApiManager
import no.norsavik.iceservice.mobileapi.Model.giftdata.GiftingResponseModel
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceInterface
import no.norsavik.iceservice.utils.IcePhoneNumberFormatter
import no.norsavik.minside.R
import no.norsavik.minside.preferences.PreferenceManager
import no.norsavik.minside.signals.NavigationControlSignal
import no.norsavik.minside.signals.SelectNumberFromContactsSignal
import no.norsavik.minside.signals.analytics.TrackerConstants
import no.norsavik.minside.signals.analytics.TrackerSignal
import no.norsavik.minside.util.StringSpanUtil

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class GiftDataFragment : Fragment() {

    /**
     * Stripped recipient number from the latest check or gift attempt; the error and confirmation
     * panels show it.
     */
    internal var recipient = ""
    /**
     * Amount read from the arguments; the slider works in steps of 100 of it, so 1050 gives a
     * slider maximum of 10.
     */
    private var maxData = 0
    /**
     * Amount of the latest gift attempt, always slider progress times 100; giftingCompleted turns
     * it back into slider steps to lower the maximum.
     */
    internal var giftedData = 0
    /**
     * At most one live listener for a phonebook choice; replaced or cleared only through
     * resetForwardingNumberSelectedSubscription.
     */
    private var numberSelectedFromPhonebookSubscription : Subscription? = null
    // The pending server calls, dropped with the view so no answer reaches a left screen.
    private val subscriptions = CompositeSubscription()
    // One stored listener object, so the removal in onPause and onDestroyView finds the one added
    // in onResume.
    private val backPressed = NavigationControlSignal.BackPressedListener { backPressedListener() }


    companion object {

        /**
         * Argument key under which the caller must store an Int before the view is created, since
         * onCreateView casts the value without a fallback.
         */
        val KEY_ARG_MAX_DATA = "KEY_ARG_MAX_DATA"

        /**
         * Creates the fragment with an empty argument bundle; KEY_ARG_MAX_DATA has to be added to
         * it before onCreateView runs.
         */
        fun newInstance(): GiftDataFragment {
            val fragment = GiftDataFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Name reported to analytics on each resume.
         */
        private val SCREEN_NAME = "Gift data"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_gift_data, container, false) as ViewGroup
        // Read here rather than in onViewCreated so initialiseViews can size the slider; a missing
        // or non-Int value throws.
        maxData = arguments!!.get(KEY_ARG_MAX_DATA) as Int
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialiseViews()
    }

    /**
     * Clears pending server calls and the phonebook listener, so none of their callbacks reaches
     * view!! after the view is gone, and removes the back listener as onPause does.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
        resetForwardingNumberSelectedSubscription()
        NavigationControlSignal.removeBackPressedListener(backPressed)
    }

    /**
     * Registers the back handler only while resumed, so back presses are routed here only while
     * this screen is in front; also reports the screen to analytics on every resume.
     */
    override fun onResume() {
        NavigationControlSignal.addBackPressedListener(backPressed)
        TrackerSignal.trackScreen(SCREEN_NAME)
        super.onResume()
    }

    /**
     * Undoes the registration from onResume, so each resume adds the listener afresh after the
     * pause removed it.
     */
    override fun onPause() {
        NavigationControlSignal.removeBackPressedListener(backPressed)
        super.onPause()
    }

    /**
     * Must run after the view exists, since every helper reaches widgets through view!!; the seek
     * bar is set up first using maxData from onCreateView. The screen then waits behind the
     * progress indicator for the gifter check, whose result decides which panel appears.
     */
    private fun initialiseViews() {
        initialiseSeekBar(maxData)
        initialiseChooseDataAmountButton()
        initialiseConfirmButton()
        initialiseCancelButton()
        initialisePhonebookButton()
        initialisePhoneNumberField()
        initialiseCloseButton()
        startProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)

        // Asks the server whether this account may gift; the subscription is kept so onDestroyView
        // can drop it.
        var iasi: IceApiServiceInterface = IceApiManager.get()
        subscriptions.add(iasi.getDataGiftingService().canGiftData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ gifterValidationResult(it) }, { e -> gifterValidationError(e) }))
    }

    /**
     * Handles the gifter check; success is unwrapped with !!, so a null flag throws here. An
     * allowed gifter with enough data goes to number entry, an allowed gifter with too little gets
     * the no-data panel, and a refused one gets the invalid-gifter panel.
     */
    private fun gifterValidationResult(result: GiftingResponseModel) {
        stopProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)
        if (result.success!!) {
            TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "valid gifter", "")
            // Below 100 the slider would get a maximum of 0 by integer division, e.g. 99 / 100 =
            // 0, so no amount could be picked.
            if (maxData < 100) {
                showErrorDialogueNoData()
            } else {
                showGiftingSelectNumberDialogue()
            }
        } else {
            TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "gifter barred", result.message)
            showErrorDialogueInvalidGifter(result.message)
        }
    }

    /**
     * A failed call, as opposed to a refusal, disables the confirm button and shows the
     * invalid-gifter panel; the error message goes only to analytics.
     */
    private fun gifterValidationError(error : Throwable) {
        stopProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)
        val chooseDataButton = view!!.findViewById(R.id.confirm_gift_button) as TextView
        chooseDataButton.setEnabled(false)
        TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "gifter not validated", error.message)
        showErrorDialogueInvalidGifter(null)
    }

    /**
     * Shows number entry and hides the amount and result panels. The select button state is set
     * here because the text watcher fires only on edits, and text kept from an earlier round,
     * after Retry or Gift More, would otherwise leave it stale. The whole number is selected and
     * focused so typing replaces it, and the soft keyboard is asked to open.
     */
    private fun showGiftingSelectNumberDialogue() {
        (view!!.findViewById(R.id.gift_data_result_dialogue) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.amount_area) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.gift_data_dialogue) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.phonenumber_area) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.select_amount_button) as TextView).setEnabled((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.length != 0)
        (view!!.findViewById(R.id.phone_number_input_field) as EditText).setSelection((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.length)
        (view!!.findViewById(R.id.phone_number_input_field) as EditText).selectAll()
        (view!!.findViewById(R.id.phone_number_input_field) as EditText).requestFocus()
        // A null context cannot be cast to the non-null InputMethodManager, so this throws if the
        // fragment is detached at this point.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view!!.findViewById(R.id.phone_number_input_field) as EditText, 1)
    }

    /**
     * Shows the amount panel after a recipient passes the server check. The slider is reset to 0,
     * so confirm starts disabled until at least one step is picked. The total indicator is
     * computed from the slider maximum rather than from maxData, so it reflects gifts already made
     * in this session.
     */
    private fun showGiftingDataAmountDialogue() {
        (view!!.findViewById(R.id.gift_data_dialogue) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.gift_data_result_dialogue) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.phonenumber_area) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.amount_area) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.select_amount_slider) as SeekBar).setProgress(0)
        (view!!.findViewById(R.id.phonenumber_area) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.amount_area) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.confirm_gift_button) as TextView).setEnabled((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() > 0)

        // Slider steps are turned back into the base amount and divided by 1024; a maximum of 10
        // steps gives 1000 / 1024 ≈ 0.98 before formatting, followed by the gigabyte label.
        val maxDataString = StringSpanUtil.getStringForFloat((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getMax() * 100 / 1024f, 1, 0) + context!!.getString(R.string.gigabyte)
        val spanText = StringSpanUtil.formatBoldAndNonBold(maxDataString, context!!.getString(R.string.gb_amount_left_indicator_text))

        (view!!.findViewById(R.id.gift_data_total_indicator) as TextView).setText(spanText)
        (view!!.findViewById(R.id.gift_data_total_indicator) as TextView).setVisibility(View.VISIBLE)
    }

    /**
     * Result panel for a gifter with too little data: the retry card is hidden and Close leaves
     * the screen. The description is cleared first and then filled, so no text from an earlier
     * panel stays.
     */
    private fun showErrorDialogueNoData() {
        (view!!.findViewById(R.id.gift_result_heading) as TextView).setText(getString(R.string.gift_not_possible))
        (view!!.findViewById(R.id.gift_result_desc) as TextView).setText("")
        (view!!.findViewById(R.id.gift_result_body) as TextView).setText("")
        (view!!.findViewById(R.id.gift_data_dialogue) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.gift_data_result_dialogue) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.retry_button_card) as CardView).setVisibility(View.GONE)
        (view!!.findViewById(R.id.close_button) as TextView).setText(getString(R.string.close))
        (view!!.findViewById(R.id.close_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Close")
            NavigationControlSignal.back()
        }
        (view!!.findViewById(R.id.gift_result_desc) as TextView).setText(getString(R.string.gift_no_data_left))
    }

    /**
     * Shared failure panel for number and gift errors. The body shows the number passed in, and
     * Retry returns to number entry with the typed text kept. Unlike the other error panels it
     * leaves the retry card's visibility as it is.
     */
    internal fun showErrorDialogue(recipient : String?, errorText: String?) {
        (view!!.findViewById(R.id.gift_result_heading) as TextView).setText(getString(R.string.gift_data_failure))
        (view!!.findViewById(R.id.gift_result_desc) as TextView).setText("")
        (view!!.findViewById(R.id.gift_result_body) as TextView).setText(recipient)
        (view!!.findViewById(R.id.gift_data_dialogue) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.gift_data_result_dialogue) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.retry_button) as TextView).setText(getString(R.string.try_again))
        (view!!.findViewById(R.id.retry_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Retry")
            showGiftingSelectNumberDialogue()
        }
        (view!!.findViewById(R.id.close_button) as TextView).setText(getString(R.string.cancel))
        (view!!.findViewById(R.id.close_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Close")
            NavigationControlSignal.back()
        }
        // A null message leaves the description empty as cleared above; failed calls pass null
        // here.
        if (errorText != null) {
            (view!!.findViewById(R.id.gift_result_desc) as TextView).setText(errorText)
        }
    }

    /**
     * Shown when the account may not gift or the check could not be made; heading and body use
     * fixed texts, and only Close is offered, leading back.
     */
    private fun showErrorDialogueInvalidGifter(errorText : String?) {
        (view!!.findViewById(R.id.gift_result_heading) as TextView).setText(getString(R.string.gift_data_invalid_gifter))
        (view!!.findViewById(R.id.gift_result_desc) as TextView).setText("")
        (view!!.findViewById(R.id.gift_result_body) as TextView).setText(getString(R.string.gift_data_invalid_gifter_subtext))
        (view!!.findViewById(R.id.gift_data_dialogue) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.gift_data_result_dialogue) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.retry_button_card) as CardView).setVisibility(View.GONE)
        (view!!.findViewById(R.id.close_button) as TextView).setText(getString(R.string.close))
        (view!!.findViewById(R.id.close_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Close")
            NavigationControlSignal.back()
        }
    }

    /**
     * Success panel: the heading takes the amount as an Int and the body the recipient. Gift More
     * returns to number entry, and giftingCompleted has already lowered the slider maximum before
     * this runs.
     */
    private fun showConfirmationDialogue(dataAmount : Number, recipient : String?) {
        (view!!.findViewById(R.id.gift_result_heading) as TextView).setText(getString(R.string.data_gifted_heading_text, dataAmount.toInt()))
        (view!!.findViewById(R.id.gift_result_body) as TextView).setText(recipient)
        (view!!.findViewById(R.id.gift_result_desc) as TextView).setText(getString(R.string.gift_data_sms_description))
        (view!!.findViewById(R.id.gift_data_dialogue) as LinearLayout).setVisibility(View.GONE)
        (view!!.findViewById(R.id.gift_data_result_dialogue) as LinearLayout).setVisibility(View.VISIBLE)
        (view!!.findViewById(R.id.retry_button) as TextView).setText(getString(R.string.gift_more_data))
        (view!!.findViewById(R.id.retry_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Gift More")
            showGiftingSelectNumberDialogue()
        }
        (view!!.findViewById(R.id.close_button) as TextView).setText(getString(R.string.done))
        (view!!.findViewById(R.id.close_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Done")
            NavigationControlSignal.back()
        }
    }

    /**
     * Sets the slider so each step is worth 100: a maxData of 1050 gives 10 steps, and the amount
     * label shows progress times 100. The plus and minus icons move one step at a time within 0
     * and the maximum.
     */
    private fun initialiseSeekBar(maxData : Int) {
        (view!!.findViewById(R.id.gift_data_amount_indicator) as TextView).setText(getString(R.string.mb_gift_amount, 0))
        (view!!.findViewById(R.id.select_amount_slider) as SeekBar).setMax(maxData / 100)
        (view!!.findViewById(R.id.select_amount_slider) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Runs for drags, icon taps and setProgress calls alike, so the label and confirm
            // button follow every change, including the reset to 0 in
            // showGiftingDataAmountDialogue.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                (view!!.findViewById(R.id.gift_data_amount_indicator) as TextView).setText(getString(R.string.mb_gift_amount, progress * 100))
                (view!!.findViewById(R.id.confirm_gift_button) as TextView).setEnabled((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() > 0)
            }
        })
        (view!!.findViewById(R.id.gift_data_plus) as ImageView).setOnClickListener {
            TrackerSignal.trackButtonClick("plusData")
            // Stops at the maximum; with a maximum of 10 and progress 10 the tap is only logged.
            if ((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() < (view!!.findViewById(R.id.select_amount_slider) as SeekBar).getMax())
                (view!!.findViewById(R.id.select_amount_slider) as SeekBar).setProgress((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() + 1)
        }
        (view!!.findViewById(R.id.gift_data_minus) as ImageView).setOnClickListener {
            TrackerSignal.trackButtonClick("minusData")
            // Stops at 0 so progress never goes negative.
            if ((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() > 0)
                (view!!.findViewById(R.id.select_amount_slider) as SeekBar).setProgress((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() - 1)
        }
    }

    /**
     * Number entry button: checks the typed number's format, strips it, refuses the user's own
     * number, and only then asks the server whether the number may receive a gift.
     */
    private fun initialiseChooseDataAmountButton() {
        (view!!.findViewById(R.id.select_amount_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Select Number")
            if (IcePhoneNumberFormatter.isValidPhoneNumber((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.toString())) {
                var strippedPhoneNumber = IcePhoneNumberFormatter.formatPhoneNumberForApiCall((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.toString())
                // A 10-character stripped number starting with "47" loses those two characters,
                // e.g. "4712345678" becomes "12345678"; other lengths are kept as they are. The
                // same steps repeat in the confirm handler and phoneNumberValidationResult, so all
                // three must stay alike.
                if (strippedPhoneNumber.length == 10) {
                    if (strippedPhoneNumber.startsWith("47")) {
                        strippedPhoneNumber = strippedPhoneNumber.substring(2)
                    }
                }
                val prefs = PreferenceManager.get(context)
                // The stored own number only goes through formatPhoneNumberForApiCall, without the
                // two-character trim, so the match holds only when both strings come out the same.
                if (strippedPhoneNumber == IcePhoneNumberFormatter.formatPhoneNumberForApiCall(prefs.getMsisdn())) {
                    TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "number invalid", "gift to self")
                    showErrorDialogue((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.toString(), getString(R.string.phone_number_format_invalid_gift_to_self))
                } else {
                    // Stored before the server call so the error panel can show it if the call
                    // fails.
                    recipient = strippedPhoneNumber
                    hideKeyboard()
                    startProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)

                    var iasi: IceApiServiceInterface = IceApiManager.get()
                    subscriptions.add(iasi.getDataGiftingService().isValidRecipient(strippedPhoneNumber)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ phoneNumberValidationResult(it) }, { e -> phoneNumberValidationError(e) }))
                }
            } else {
                TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "number invalid", "invalid format")
                showErrorDialogue((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.toString(), getString(R.string.phone_number_format_invalid))
            }
        }
    }

    /**
     * Sends the gift for the number in the field and the amount on the slider. The number is read
     * again from the field rather than from recipient, and progress above 0 is required, matching
     * when the button is enabled.
     */
    private fun initialiseConfirmButton() {
        (view!!.findViewById(R.id.confirm_gift_button) as TextView).setOnClickListener {
                    if ((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() > 0) {
                        TrackerSignal.trackButtonClick("Gift Data")
                        var strippedPhoneNumber = IcePhoneNumberFormatter.formatPhoneNumberForApiCall((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.toString())
                        if (strippedPhoneNumber.length == 10) {
                            if (strippedPhoneNumber.startsWith("47")) {
                                strippedPhoneNumber = strippedPhoneNumber.substring(2)
                            }
                        }
                        // Each slider step is 100, so progress 3 sends 300; giftedData keeps it
                        // for the result panel and for lowering the slider maximum.
                        val giftingAmount = (view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() * 100
                        giftedData = giftingAmount
                        recipient = strippedPhoneNumber
                        startProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)

                        var iasi: IceApiServiceInterface = IceApiManager.get()
                        subscriptions.add(iasi.getDataGiftingService().giftData(strippedPhoneNumber, giftingAmount)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ giftingCompleted(it) }, { e -> giftingError(e) }))
                    }
                }
    }

    /**
     * Accepts null so callers can pass a findViewById result without checking it.
     */
    internal fun startProgress(progressBar: ProgressView?) {
        if (progressBar != null) {
            progressBar.start()
        }
    }

    private fun stopProgress(progressBar: ProgressView?) {
        if (progressBar != null) {
            progressBar.stop()
        }
    }

    /**
     * Uses the application context for the service and the field's window token; activity!! throws
     * if the fragment is detached.
     */
    internal fun hideKeyboard() {
        val imm = activity!!.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((view!!.findViewById(R.id.phone_number_input_field) as EditText).applicationWindowToken, 0)
    }

    /**
     * Handles a sent gift; the response body is not read. The slider maximum is lowered by the
     * gifted steps, e.g. a maximum of 10 after gifting 300 becomes 7, so a Gift More round offers
     * only what remains, while maxData itself stays unchanged.
     */
    internal fun giftingCompleted(result: GiftingResponseModel) {
        stopProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)
        (view!!.findViewById(R.id.select_amount_slider) as SeekBar).setMax((view!!.findViewById(R.id.select_amount_slider) as SeekBar).getMax() - giftedData / 100)
        showConfirmationDialogue(giftedData, recipient)
        TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "data gifted", giftedData.toString())
    }

    /**
     * Handles the recipient check. The number is stripped again from the field and stored, and
     * giftedData is taken from the current progress before the amount panel resets the slider.
     * success is unwrapped with !!; a valid number opens the amount panel, an invalid one shows
     * the server message on the shared error panel.
     */
    internal fun phoneNumberValidationResult(result: GiftingResponseModel) {
        var strippedPhoneNumber = IcePhoneNumberFormatter.formatPhoneNumberForApiCall((view!!.findViewById(R.id.phone_number_input_field) as EditText).text.toString())
        if (strippedPhoneNumber.length == 10) {
            if (strippedPhoneNumber.startsWith("47")) {
                strippedPhoneNumber = strippedPhoneNumber.substring(2)
            }
        }
        giftedData = (view!!.findViewById(R.id.select_amount_slider) as SeekBar).getProgress() * 100
        recipient = strippedPhoneNumber
        stopProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)
        if (result.success!!) {
            TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "number valid", "")
            showGiftingDataAmountDialogue()
        } else {
            TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "number validation failed", result.message)
            showErrorDialogue(recipient, result.message)
        }
    }

    /**
     * A failed gift call disables confirm and shows the shared error panel with the stored
     * recipient and no server text; the amount panel enables confirm again once a step is chosen.
     */
    internal fun giftingError(error: Throwable) {
        stopProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)
        (view!!.findViewById(R.id.confirm_gift_button) as TextView).setEnabled(false)
        TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "data gift failed", giftedData.toString())
        showErrorDialogue(recipient, null)
    }

    /**
     * Same panel as giftingError, for a failed recipient check; recipient was set before the call,
     * so the panel shows the number that was checked.
     */
    internal fun phoneNumberValidationError(error: Throwable) {
        stopProgress(view!!.findViewById(R.id.progress_indicator) as ProgressView?)
        (view!!.findViewById(R.id.confirm_gift_button) as TextView).setEnabled(false)
        TrackerSignal.trackAction(TrackerConstants.Categories.DATAGIFTING, "number invalid", error.message)
        showErrorDialogue(recipient, null)
    }

    /**
     * Leaves the screen through the navigation signal without any server call.
     */
    private fun initialiseCancelButton() {
        (view!!.findViewById(R.id.cancel_gift_button) as TextView).setOnClickListener {
            TrackerSignal.trackButtonClick("Close")
            NavigationControlSignal.back()
        }
    }

    private fun initialisePhonebookButton() {
        (view!!.findViewById(R.id.select_gift_recipient_from_phonebook_button) as ImageView).setOnClickListener {
            TrackerSignal.trackButtonClick("Select from phonebook")
            selectNumberFromPhonebook()
        }
    }

    /**
     * Unsubscribes any pending listener and clears the field; with no listener it only sets null.
     */
    private fun resetForwardingNumberSelectedSubscription() {
        if (numberSelectedFromPhonebookSubscription != null) {
            numberSelectedFromPhonebookSubscription!!.unsubscribe()
        }
        numberSelectedFromPhonebookSubscription = null
    }

    /**
     * The id 5 marks this fragment as the one asking for a number, so only its own
     * selections from the phonebook are handled here.
     */
    private fun selectNumberFromPhonebook() {
        // Drops any listener from an earlier tap, so repeated taps keep only one.
        resetForwardingNumberSelectedSubscription()
        SelectNumberFromContactsSignal.selectFromPhonebook(5)
        // Only signals carrying a chosen number and asked for with id 5 pass; distinctUntilChanged
        // drops a signal equal to the one just before it.
        val observable = SelectNumberFromContactsSignal.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.isNumberSelected }
                .distinctUntilChanged()
                .filter { it.whosAsking() == 5 }
        numberSelectedFromPhonebookSubscription = observable.subscribe { numberSelectedFromPhonebook(it) }
    }

    /**
     * Takes the first number delivered and stops listening. Setting the text fires the text
     * watcher, which enables the select button when the number is not empty.
     */
    private fun numberSelectedFromPhonebook(signal: SelectNumberFromContactsSignal) {
        val selectedPhoneNumber: String = signal.number
        resetForwardingNumberSelectedSubscription()
        (view!!.findViewById(R.id.phone_number_input_field) as EditText).setText(selectedPhoneNumber)
    }

    /**
     * Keeps the select button enabled only while the field has text; an empty or null value
     * disables it.
     */
    private fun initialisePhoneNumberField() {
        (view!!.findViewById(R.id.phone_number_input_field) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    (view!!.findViewById(R.id.select_amount_button) as TextView).setEnabled(editable.length > 0)
                } else {
                    (view!!.findViewById(R.id.select_amount_button) as TextView).setEnabled(false)
                }
            }
        })
    }

    /**
     * Close icon of the screen; leaves through NavigationControlSignal.back like the other close
     * and cancel buttons.
     */
    private fun initialiseCloseButton() {
        (view!!.findViewById(R.id.close_gift_data_button) as FrameLayout).setOnClickListener {
            TrackerSignal.trackButtonClick("Close")
            NavigationControlSignal.back()
        }
    }

    /**
     * Back press handler registered in onResume; navigates back through the same signal as the
     * close buttons and returns true.
     */
    private fun backPressedListener(): Boolean {
        NavigationControlSignal.back()
        return true
    }
}
