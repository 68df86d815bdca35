/*
 * Declares the lifecycle and navigation callbacks a content screen implements, starting with
 * createView, which builds the screen's view hierarchy.
 */
package no.norsavik.minside.base;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ContentViewController
{
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container);

	public void onResume();

	public void onBackstackPoppedToRoot();

	public void resetPages();

	public void onPause();
}
