package no.norsavik.minside.frontpage.callsettings.absence;

import android.view.View;

/**
 * Callback for clicks on a RecyclerView row.
 */
public interface OnRecyclerViewItemClickListener<Model>
{
    /**
     * Callback for item clicks
     *
     * @param model The model backing the view
     */
    void onItemClick(View view, Model model);
}
