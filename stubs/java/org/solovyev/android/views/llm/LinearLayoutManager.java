/*
 * Local stand-in for the solovyev linear-layout-manager library's LinearLayoutManager (no registry
 * here serves it): it hands on to the support library's LinearLayoutManager, whose RecyclerView
 * already measures wrap_content lists.
 */
package org.solovyev.android.views.llm;

import android.content.Context;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
