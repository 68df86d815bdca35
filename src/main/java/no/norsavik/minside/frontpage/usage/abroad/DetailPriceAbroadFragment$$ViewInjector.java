/*
 * Looks up the back button, the title and the content container in the fragment's layout by id and
 * stores them in its fields. reset nulls all three. Each description passed to findRequiredView
 * names the field in the error raised when that view is missing.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class DetailPriceAbroadFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailPriceAbroadFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_abroad_prices_button, "field 'navigateBack'");
    target.navigateBack = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.clostestLocationsTitle, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.fragment_base_content_container, "field 'contentContainer'");
    target.contentContainer = (FrameLayout) view;
  }

  public static void reset(DetailPriceAbroadFragment target) {
    target.navigateBack = null;
    target.title = null;
    target.contentContainer = null;
  }
}
