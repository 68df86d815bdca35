/*
 * Binds HelpView's help web view and progress indicator by their layout ids, and sets both fields
 * back to null in reset.
 */
package no.norsavik.minside.frontpage.help;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class HelpView$$ViewInjector {
  /**
   * findRequiredView raises an error naming the quoted field if either id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.help.HelpView target, Object source) {
    target.helpWebView = (no.norsavik.minside.frontpage.help.HelpWebView) finder.findRequiredView(source, R.id.help_web_view, "field 'helpWebView'");
    target.progressBar = (com.rey.material.widget.ProgressView) finder.findRequiredView(source, R.id.progress_indicator_help, "field 'progressBar'");
  }

  public static void reset(no.norsavik.minside.frontpage.help.HelpView target) {
    target.helpWebView = null;
    target.progressBar = null;
  }
}
