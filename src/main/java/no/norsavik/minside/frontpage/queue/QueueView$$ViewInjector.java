/*
 * Binds each view field of QueueView to the view with the matching id found in a source, and
 * clears the same fields again. inject looks up each of the ten ids through the finder and casts
 * the result to that field's type. reset nulls exactly those ten fields, so a field added to one
 * method must be added to the other as well.
 */
package no.norsavik.minside.frontpage.queue;

import android.support.v7.widget.CardView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;

import no.norsavik.minside.R;
import no.norsavik.minside.util.EmptyFallbackBackground;
import no.norsavik.minside.util.EmptyLoader;

/**
 * ButterKnife injector for no.norsavik.minside.frontpage.queue.QueueView
 */
public class QueueView$$ViewInjector {

  /**
   * Every field goes through findRequiredView, so the source must contain all ten ids. The quoted
   * text passed with each id names the field, which lets the finder's report point to the missing
   * view.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.queue.QueueView target, Object source) {

      target.loggedInSwitch = (Switch) finder.findRequiredView(source, R.id.login_logout_switch, "field 'loggedInSwitch'");
      target.queueLoginStatusText = (TextView) finder.findRequiredView(source, R.id.queueLoginStatusText, "field 'queueLoginStatusText'"
      );
      target.subQueues = (LinearLayout) finder.findRequiredView(source, R.id.all_queues, "field 'subQueues'");
      target.loginLogoutProgressBar = (ProgressView) finder.findRequiredView(source, R.id.login_logout_indicator, "field 'loginLogoutProgressBar'"
      );
      target.loadingQueuesProgressBar = (ProgressView) finder.findRequiredView(source, R.id.loading_queues_indicator, "field 'loadingQueuesProgressBar'"
      );
      target.subQueuesCard = (CardView) finder.findRequiredView(source, R.id.card_all_queues, "field 'subQueuesCard'");
      target.loginOutCard = (CardView) finder.findRequiredView(source, R.id.card_login_out_all_queues, "field 'loginOutCard'");
      target.loadingQueues = (RelativeLayout) finder.findRequiredView(source, R.id.loading_queues, "field 'loadingQueues'");
      target.emptyFallbackBackground = (EmptyFallbackBackground) finder.findRequiredView(source, R.id.empty_fallback_background, "field 'emptyFallbackBackground'"
      );
      target.emptyLoader = (EmptyLoader) finder.findRequiredView(source, R.id.empty_loader_queues, "field 'emptyLoader'");
  }

  /**
   * Clears only the references held by the target. The views themselves are not touched, and the
   * lookups in inject would have to run again before the fields are used.
   */
  public static void reset(no.norsavik.minside.frontpage.queue.QueueView target) {
    target.loggedInSwitch = null;
    target.queueLoginStatusText = null;
    target.subQueues = null;
    target.loginLogoutProgressBar = null;
    target.loadingQueuesProgressBar = null;
    target.subQueuesCard = null;
    target.loginOutCard = null;
    target.loadingQueues = null;
    target.emptyFallbackBackground = null;
    target.emptyLoader = null;
  }
}
