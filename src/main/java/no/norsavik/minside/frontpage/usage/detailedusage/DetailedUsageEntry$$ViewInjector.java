/*
 * Looks up the title, amount and price TextViews of a DetailedUsageEntry by id and stores them in
 * its fields, and sets those fields back to null on reset.
 */
package no.norsavik.minside.frontpage.usage.detailedusage;

import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class DetailedUsageEntry$$ViewInjector {
  /**
   * Each lookup fails through the finder when the id is absent from source, and the quoted field
   * name appears in its message.
   */
  public static void inject(ButterKnife.Finder finder, DetailedUsageEntry target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.detailed_usage_entry_title, "field 'title'");
    target.usage = (TextView) finder.findRequiredView(source, R.id.detailed_usage_entry_amount, "field 'usage'");
    target.price = (TextView) finder.findRequiredView(source, R.id.detailed_usage_entry_price, "field 'price'");
  }

  public static void reset(DetailedUsageEntry target) {
    target.title = null;
    target.usage = null;
    target.price = null;
  }
}
