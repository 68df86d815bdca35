/*
 * Local stand-in for recyclerview-animators' AnimateViewHolder (the 1.x/2.x support-library
 * version, which no registry here serves), written from the app's view holders: a ViewHolder with
 * the add/remove animation hooks they override. No item animator in the app calls the hooks.
 */
package jp.wasabeef.recyclerview.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Sets the row up before its add animation.
     */
    public void preAnimateAddImpl() {
    }

    /**
     * Sets the row up before its remove animation.
     */
    public void preAnimateRemoveImpl() {
    }

    /**
     * Runs the add animation and reports to listener when it ends.
     */
    public abstract void animateAddImpl(ViewPropertyAnimatorListener listener);

    /**
     * Runs the remove animation and reports to listener when it ends.
     */
    public abstract void animateRemoveImpl(ViewPropertyAnimatorListener listener);
}
