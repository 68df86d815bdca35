/*
 * A LinearLayout that inflates one usage row, binds its title, amount and price text views, and
 * lets callers fill all three at once through setData.
 */
package no.norsavik.minside.frontpage.usage.detailedusage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.minside.R;

public class DetailedUsageEntry extends LinearLayout {
    @InjectView(R.id.detailed_usage_entry_title)
    TextView title;
    @InjectView(R.id.detailed_usage_entry_amount)
    TextView usage;
    @InjectView(R.id.detailed_usage_entry_price)
    TextView price;

    private final View root;

    public DetailedUsageEntry(Context context){
        super(context);
        // Every constructor runs init, so the row and its bound fields exist before any caller can
        // reach setData.
        this.root = init(context);
    }
    public DetailedUsageEntry(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.root = init(context);
    }
    public DetailedUsageEntry(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
        this.root = init(context);
    }

    private View init(Context context){
        // Inflating with a null parent drops the layout's own root layout parameters, which is why
        // the next line sets them by hand.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.detailed_usage_entry,null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Binding must follow inflation and come before any setData call; until it runs, the three
        // fields are null.
        ButterKnife.inject(this, v);
        addView(v);

        return v;
    }

    public void setData(String titleText, String usageText, String priceText){
        title.setText(titleText);
        usage.setText(usageText);
        price.setText(priceText);
    }
}
