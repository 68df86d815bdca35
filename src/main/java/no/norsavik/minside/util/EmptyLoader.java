/*
 * A loading view that wraps a ProgressView from its own layout and shows or hides itself as a
 * whole. showProgress makes the view and the indicator visible and starts the animation,
 * hideProgress sets the view to GONE and stops it, and isLoading reads the state back from the
 * view's visibility.
 */
package no.norsavik.minside.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rey.material.widget.ProgressView;

import no.norsavik.minside.R;

public class EmptyLoader extends RelativeLayout{
    @InjectView(R.id.loader) ProgressView progressIndicator;
    private final View root;

    public EmptyLoader(Context context) {
        super(context);
        root = init(context);
    }

    public EmptyLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public EmptyLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }

    private View init(Context context) {
        //Inflate xml and append
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.empty_loader, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));
        ButterKnife.inject(this, root);
        addView(root);
        return root;
    }

    public void showProgress(){
        setVisibility(VISIBLE);
        // The indicator is made visible too, so showProgress works whatever visibility the
        // indicator had before.
        progressIndicator.setVisibility(VISIBLE);
        progressIndicator.start();
    }

    public void hideProgress(){
        setVisibility(GONE);
        progressIndicator.stop();
    }

    public boolean isLoading(){
        // Reads visibility only, so a view that other code left INVISIBLE counts as not loading.
        return getVisibility() == VISIBLE;
    }
}
