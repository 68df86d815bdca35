/*
 * A placeholder for empty pages that shows an image, a title and a description, all filled by one
 * call. Each constructor inflates the same layout and adds it as a child, so initialise can be
 * called as soon as the view exists.
 */
package no.norsavik.minside.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.minside.R;

public class EmptyFallbackBackground extends RelativeLayout {

    @InjectView(R.id.placeholder_image) ImageView imageView;
    @InjectView(R.id.placeholder_title) TextView headingView;
    @InjectView(R.id.placeholder_description) TextView descriptionView;
    private final View root;

    public EmptyFallbackBackground(Context context) {
        super(context);
        root = init(context);

    }

    public EmptyFallbackBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public EmptyFallbackBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }

    private View init(Context context) {
        //Inflate xml and append
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.placeholder_empty_page, null);
        // The root is inflated with no parent, so these MATCH_PARENT params make it fill this
        // RelativeLayout.
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));
        ButterKnife.inject(this, root);
        addView(root);

        return root;
    }

    /**
     * Overwrites whatever the layout itself put in the three views.
     */
    public void initialise(Drawable picture, String heading, String description) {
        imageView.setImageDrawable(picture);
        headingView.setText(heading);
        descriptionView.setText(description);
    }
}
