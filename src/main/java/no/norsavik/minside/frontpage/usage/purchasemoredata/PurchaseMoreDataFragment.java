/*
 * Lets the user buy a 1 GB or 3 GB data top-up. A purchase button click disables both buttons,
 * stores the chosen volume in attemptedPurchaseType and opens a confirmation dialog. The dialog's
 * price, like the button texts, depends on whether preferences mark a company subscription.
 * Confirming subscribes to the top-up service and starts the progress view; the result or error
 * callback shows a snackbar, and resetToDefault re-enables the buttons, clears the volume and
 * drops the subscription. Declining goes straight to resetToDefault.
 */
package no.norsavik.minside.frontpage.usage.purchasemoredata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.mobileapi.Model.Subscriptions.AddTopupBucketModel;
import no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription.TopupBucketRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.minside.R;
import no.norsavik.minside.preferences.PreferenceManager;
import no.norsavik.minside.signals.NavigationControlSignal;
import no.norsavik.minside.signals.ShowSnackbarSignal;
import no.norsavik.minside.signals.analytics.TrackerSignal;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class PurchaseMoreDataFragment extends Fragment
{
	public static final String PURCHASE_MORE_DATA_FRAGMENT = "PURCHASE_MORE_DATA_FRAGMENT";
	private static final String SCREEN_NAME = "Purchase more data";

	@InjectView(R.id.close_purchase_more_data_button)
	RelativeLayout closePurchaseMoreDataButton;
	@InjectView(R.id.purchase_1gb_data_button)
	TextView purchase1GBButton;
	@InjectView(R.id.purchase_3gb_data_button)
	TextView purchase3GBButton;
	@InjectView(R.id.progress_indicator_purchase_more_data)
	ProgressView purchaseProgressBar;

	/**
	 * Holds the in-flight top-up request. It is never null, because it starts as
	 * Subscriptions.empty() and is reset to that, so isUnsubscribed can always be called on it.
	 */
	private Subscription topupSubscription = Subscriptions.empty();
	private ViewGroup root;

	/**
	 * The volume being bought. It is null until the first click, set by each purchase button and
	 * read for the dialog and snackbar texts. resetToDefault sets it to TOPUP_UNKNOWN.
	 */
	private TopupBucketRequest.TOPUP_BUCKET_VOLUME attemptedPurchaseType;

	public static PurchaseMoreDataFragment newInstance()
	{
		return new PurchaseMoreDataFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		root = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_more_data, container, false);

		// Views are bound before the click listeners are attached, because both initialise methods
		// use the injected fields.
		ButterKnife.inject(this, root);

		initialiseCloseButton();
		initialisePurchaseButtons();

		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Cancels any pending top-up before the views are released. ButterKnife.reset runs last so
		// that nothing after it uses the cleared fields.
		resetTopupSubscription();

		NavigationControlSignal.removeBackPressedListener(backPressedListener);

		ButterKnife.reset(this);
	}

	@Override
	public void onResume()
	{
		// The back listener is added on each resume and removed on each pause. Button texts are
		// set here rather than in onCreateView, so a changed company flag shows on the next
		// resume.
		NavigationControlSignal.addBackPressedListener(backPressedListener);
		setTextOfPurchaseButtons();
		TrackerSignal.trackScreen(SCREEN_NAME);

		super.onResume();
	}

	@Override
	public void onPause()
	{
		// A purchase still in flight is cancelled when the fragment pauses, and its result is no
		// longer delivered.
		resetTopupSubscription();
		stopProgress(purchaseProgressBar);

		NavigationControlSignal.removeBackPressedListener(backPressedListener);

		super.onPause();
	}

	private void initialiseCloseButton()
	{
		closePurchaseMoreDataButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NavigationControlSignal.back();
			}
		});
	}

	private void initialisePurchaseButtons()
	{
		purchase1GBButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancelling any earlier request and disabling both buttons allows only one
				// purchase at a time. The buttons stay disabled until resetToDefault runs after
				// No, an error or a completed request.
				resetTopupSubscription();
				purchase1GBButton.setEnabled(false);
				purchase3GBButton.setEnabled(false);

				attemptedPurchaseType = TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_1GB;
				showPurchaseMoreDataDialog(attemptedPurchaseType);

				TrackerSignal.trackButtonClick("purchase 1 gig");
			}
		});

		purchase3GBButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetTopupSubscription();
				purchase1GBButton.setEnabled(false);
				purchase3GBButton.setEnabled(false);

				attemptedPurchaseType = TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_3GB;
				showPurchaseMoreDataDialog(attemptedPurchaseType);

				TrackerSignal.trackButtonClick("purchase 3 gig");
			}
		});
	}

	private void performPurchase()
	{
		// observeOn delivers the callbacks on the main thread, where they can touch views. first()
		// passes only the first result and then completes, so topupPurchased runs once before
		// handleTopupComplete.
		this.topupSubscription = IceApiManager.get()
				.getTopupBucketService()
				.addTopupBucket(this.attemptedPurchaseType)
				.observeOn(AndroidSchedulers.mainThread())
				.first()
				.subscribe(this::topupPurchased, this::topupError, this::handleTopupComplete);
		
		startProgress(this.purchaseProgressBar);
	}

	private void setTextOfPurchaseButtons() {
		if(PreferenceManager.get(getActivity().getApplicationContext()).isCompanySubscription()) {
			purchase1GBButton.setText(getResources().getString(R.string.purchase_1_gig_company_subscription));
			purchase3GBButton.setText(getResources().getString(R.string.purchase_3_gig_company_subscription));
		} else {
			purchase1GBButton.setText(getResources().getString(R.string.purchase_1_gig_private_subscription));
			purchase3GBButton.setText(getResources().getString(R.string.purchase_3_gig_private_subscription));
		}
	}

	private void topupPurchased(AddTopupBucketModel addTopupBucketModel)
	{
		// This runs before handleTopupComplete, so attemptedPurchaseType still holds the volume
		// named in the message. An unsuccessful response gets the generic failure text, since no
		// ServiceError is passed.
		if(addTopupBucketModel.isSuccessful())
		{
			showPurchaseSuccessFul();
		}
		else
		{
			showPurchaseFailed(null);
		}
	}

	private void topupError(Throwable throwable)
	{
		// The failure message is built before resetToDefault sets attemptedPurchaseType to
		// TOPUP_UNKNOWN, so it still names the amount; in the other order the amount would be an
		// empty string.
		showPurchaseFailed((ServiceError) throwable);
		resetToDefault();
	}

	/**
	 * Maps the volume to its amount text. Any other value, including TOPUP_UNKNOWN or null, gives
	 * an empty string, and == on an enum does not throw on null.
	 */
	private String getPurchaseMoreDataAmount(TopupBucketRequest.TOPUP_BUCKET_VOLUME purchaseType) {
		if (purchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_1GB) {
			return getResources().getString(R.string.purchase_more_data_1gb_amount);
		} else if (purchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_3GB) {
			return getResources().getString(R.string.purchase_more_data_3gb_amount);
		}

		return "";
	}

	/**
	 * The price text depends on both the company flag and the volume; for example, a private
	 * subscription with TOPUP_3GB gets purchase_more_data_3gb_price_private. Any other volume
	 * gives an empty string.
	 */
	private String getPurchaseMoreDataPrice(TopupBucketRequest.TOPUP_BUCKET_VOLUME purchaseType) {
		if(PreferenceManager.get(getActivity().getApplicationContext()).isCompanySubscription()) {
			if (purchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_1GB) {
				return getResources().getString(R.string.purchase_more_data_1gb_price_company);
			} else if (purchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_3GB) {
				return getResources().getString(R.string.purchase_more_data_3gb_price_company);
			}
		} else {
			if (purchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_1GB) {
				return getResources().getString(R.string.purchase_more_data_1gb_price_private);
			} else if (purchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_3GB) {
				return getResources().getString(R.string.purchase_more_data_3gb_price_private);
			}
		}

		return "";
	}

	private void showPurchaseMoreDataDialog(TopupBucketRequest.TOPUP_BUCKET_VOLUME purchaseType) {

		String purchaseAmount = getPurchaseMoreDataAmount(purchaseType);
		String purchasePrice = getPurchaseMoreDataPrice(purchaseType);

		AlertDialog.Builder builder = new AlertDialog.Builder((AppCompatActivity) getActivity());
		// Not cancelable, so back presses and outside touches cannot dismiss the dialog; the user
		// must pick Yes or No. No calls resetToDefault directly, and Yes reaches it through the
		// top-up callbacks.
		builder.setCancelable(false);
		builder.setMessage(getActivity().getString(R.string.purchase_more_data_question, purchaseAmount, purchasePrice));
		builder.setPositiveButton(getActivity().getString(R.string.purchase_more_data_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				performPurchase();
				TrackerSignal.trackButtonClick("purchase confirmed");
			}
		});
		builder.setNegativeButton(getActivity().getString(R.string.purchase_more_data_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				resetToDefault();
				TrackerSignal.trackButtonClick("purchase cancelled");
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// The buttons are fetched only after show(), because an AlertDialog creates them when it
		// is shown and getButton returns null before that.
		Button yesBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button noBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

		yesBtn.setTextColor(getResources().getColor(R.color.base_theme_accent));
		noBtn.setTextColor(getResources().getColor(R.color.base_theme_accent));
	}

	private void showPurchaseSuccessFul()
	{
		ShowSnackbarSignal.showMessage(getResources().getString(R.string.purchase_successful, getPurchasedOKToastText(attemptedPurchaseType)));
	}

	private void showPurchaseFailed(ServiceError error)
	{
		// Error code -60 shows the service's own message. Every other error, and the null passed
		// for an unsuccessful response, gets the generic text with the attempted amount.
		if (error != null && error.getErrorCode() == -60) {
			ShowSnackbarSignal.showMessage(error.getErrorMessage(getActivity().getBaseContext()));
		} else {
			ShowSnackbarSignal.showMessage(getResources().getString(R.string.purchase_failed, getPurchasedOKToastText(attemptedPurchaseType)));
		}
	}

	private String getPurchasedOKToastText(TopupBucketRequest.TOPUP_BUCKET_VOLUME attemptedPurchaseType) {
		if (attemptedPurchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_1GB) {
			return getResources().getString(R.string.purchase_more_data_1gb_amount);
		} else if (attemptedPurchaseType == TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_3GB) {
			return getResources().getString(R.string.purchase_more_data_3gb_amount);
		} else {
			return "";
		}
	}

	/**
	 * Returns the screen to its idle state. Running it twice leaves the same state, since the
	 * subscription is replaced by an empty one and the other steps only set values.
	 */
	private void resetToDefault() {
		resetTopupSubscription();
		stopProgress(purchaseProgressBar);
		purchase1GBButton.setEnabled(true);
		purchase3GBButton.setEnabled(true);

		attemptedPurchaseType = TopupBucketRequest.TOPUP_BUCKET_VOLUME.TOPUP_UNKNOWN;
	}

	private void handleTopupComplete()
	{
		resetToDefault();
	}

	/**
	 * Unsubscribes only when the subscription is still active, then replaces the field, so after
	 * every call topupSubscription is non-null and holds no request.
	 */
	private void resetTopupSubscription()
	{
		if(!topupSubscription.isUnsubscribed())
		{
			topupSubscription.unsubscribe();
		}

		topupSubscription = Subscriptions.empty();
	}

	protected void startProgress(ProgressView view)
	{
		if (view != null)
		{
			view.start();
		}
	}

	protected void stopProgress(ProgressView view)
	{
		if (view != null)
		{
			view.stop();
		}
	}

	protected boolean isProgressing(ProgressView view)
	{
		if (view != null)
		{
			return view.isActivated();
		}

		return false;
	}

	private NavigationControlSignal.BackPressedListener backPressedListener = () -> {
		NavigationControlSignal.back();
		return true;
	};
}
