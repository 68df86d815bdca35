/*
 * Binds HelpFragment's close button, help web view and covering loader from an inflated layout by
 * their ids, and sets those three fields back to null in reset.
 */
package no.norsavik.minside.frontpage.help;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class HelpFragment$$ViewInjector {
  /**
   * Each lookup must find its id in source, or findRequiredView raises an error naming the quoted
   * field.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.help.HelpFragment target, Object source) {
    target.backBtn = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.close_help_button, "field 'backBtn'");
    target.helpWebView = (no.norsavik.minside.frontpage.help.HelpWebView) finder.findRequiredView(source, R.id.help_web_view, "field 'helpWebView'");
    target.loader = (no.norsavik.minside.util.CoveringLoader) finder.findRequiredView(source, R.id.help_loader, "field 'loader'");
  }

  public static void reset(no.norsavik.minside.frontpage.help.HelpFragment target) {
    target.backBtn = null;
    target.helpWebView = null;
    target.loader = null;
  }
}
