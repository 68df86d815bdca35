/*
 * Binds four fields of a PurchaseMoreDataFragment to views found by id in a source object, and
 * clears those fields again.
 */
package no.norsavik.minside.frontpage.usage.purchasemoredata;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class PurchaseMoreDataFragment$$ViewInjector
{
	/**
	 * Each lookup goes through findRequiredView, which fails with the quoted field name if the id
	 * is absent, and then casts the result to the field's type. All four lookups must succeed.
	 */
	public static void inject(ButterKnife.Finder finder, PurchaseMoreDataFragment target, Object source)
	{
		target.closePurchaseMoreDataButton =
				(RelativeLayout) finder.findRequiredView(source, R.id.close_purchase_more_data_button, "field 'closePurchaseMoreDataButton'");
		target.purchase1GBButton =
				(TextView) finder.findRequiredView(source, R.id.purchase_1gb_data_button, "field 'purchase1GBButton'");
		target.purchase3GBButton =
				(TextView) finder.findRequiredView(source, R.id.purchase_3gb_data_button, "field 'purchase3GBButton'");
		target.purchaseProgressBar =
				(ProgressView) finder.findRequiredView(source, R.id.progress_indicator_purchase_more_data, "field 'purchaseProgressBar'");
	}

	/**
	 * Sets every bound field to null so the fragment stops holding views once they are torn down.
	 */
	public static void reset(PurchaseMoreDataFragment target)
	{
		target.closePurchaseMoreDataButton = null;
		target.purchase1GBButton = null;
		target.purchase3GBButton = null;
		target.purchaseProgressBar = null;
	}
}
