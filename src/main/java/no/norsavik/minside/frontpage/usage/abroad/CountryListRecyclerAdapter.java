/*
 * Shows the flat list built by CountryListFragment, in which letter headers and countries are
 * mixed. getItemViewType returns 1 for a header and 2 for a country. onCreateViewHolder inflates a
 * different layout for each type, and onBindViewHolder writes the header letter or the country
 * name into the same title view. Both row kinds use one ViewHolder, which defines add and remove
 * animations: rows slide from or to 30% of their height above their place while fading. The list
 * passed in is kept as is, so positions here match those the fragment uses for clicks.
 */
package no.norsavik.minside.frontpage.usage.abroad;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModel;
import no.norsavik.iceservice.mobileapi.Model.AvailableCountriesModelHeader;
import no.norsavik.minside.R;

public class CountryListRecyclerAdapter extends RecyclerView.Adapter<CountryListRecyclerAdapter.ViewHolder> {
    /**
     * Both row layouts must contain a countryName view, since either layout is bound through this
     * holder.
     */
    public static class ViewHolder extends AnimateViewHolder {
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) ButterKnife.findById(v, R.id.countryName);
        }

        @Override public void preAnimateAddImpl() {
            // Start pose for an added row: a 100 px tall row begins 30 px above its place, fully
            // transparent.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * .3f);
            ViewCompat.setAlpha(itemView, 0);
        }

        @Override public void animateAddImpl(ViewPropertyAnimatorListener listener) {
            // Moves to its resting place and full opacity over 300 ms; the listener tells the
            // animator when it ends.
            ViewCompat.animate(itemView)
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .setListener(listener)
                .start();
        }

        @Override public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            // Reverse of the add animation: slides up 30% of its height and fades out over 300 ms.
            ViewCompat.animate(itemView)
                .translationY(-itemView.getHeight() * .3f)
                .alpha(0)
                .setDuration(300)
                .setListener(listener)
                .start();
        }
    }

    /**
     * The caller's list itself, not a copy; the fragment indexes the same list on click.
     */
    private ArrayList<AvailableCountriesModel> countries;
    private final Context context;

    public CountryListRecyclerAdapter(ArrayList<AvailableCountriesModel> countries, Context context) {
        this.countries = countries;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any type other than 1 gets the country row layout; inflating with a null parent means
        // the root's layout attributes are not resolved against the RecyclerView.
        if (viewType != 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.countrylistitem, null);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.countrylistheader, null);
        }
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are themselves AvailableCountriesModel instances in this list, so the header
        // check must come first.
        if (countries.get(position) instanceof AvailableCountriesModelHeader) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Switches on the holder's type, which came from getItemViewType for this position.
        switch (holder.getItemViewType()) {
            case 1:
                holder.title.setText(((AvailableCountriesModelHeader) countries.get(position)).getHeader());
                break;
            case 2:
                String item = countries.get(position).getName();
                holder.title.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows.
        return countries.size();
    }

}
