/*
 * Connects the six view fields of QueueAgentsFragment to views in an inflated layout, and clears
 * them again. inject looks up each view by its resource id through the ButterKnife finder and
 * casts it to the field's type. reset sets the same six fields back to null.
 */
package no.norsavik.minside.frontpage.queue;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class QueueAgentsFragment$$ViewInjector {
  /**
   * findRequiredView fails if an id is absent; the last argument names the field for its error
   * message.
   */
  public static void inject(ButterKnife.Finder finder, final QueueAgentsFragment target, Object source) {
    target.backBtn = (RelativeLayout) finder.findRequiredView(source, R.id.close_queue_agents_button, "field 'backBtn'");
    target.queueAgentList = (RecyclerView) finder.findRequiredView(source, R.id.queue_agent_list, "field 'queueAgentList'");
    target.progressbar = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_get_queue_agents, "field 'progressbar'");
    target.queueAgentListCard = (CardView) finder.findRequiredView(source, R.id.queue_agent_list_card, "field 'queueAgentListCard'");
    target.progressBarText = (TextView) finder.findRequiredView(source, R.id.progress_indicator_get_queue_agents_text, "field 'progressBarText'");
    target.queueTitle = (TextView) finder.findRequiredView(source, R.id.queue_title, "field 'queueTitle'");
  }

  /**
   * Drops every reference set by inject, so the fragment no longer holds views from that layout.
   */
  public static void reset(QueueAgentsFragment target) {
    target.backBtn = null;
    target.queueAgentList = null;
    target.progressbar = null;
    target.queueAgentListCard = null;
    target.progressBarText = null;
    target.queueTitle = null;
  }
}
