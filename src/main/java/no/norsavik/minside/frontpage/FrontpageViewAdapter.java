/*
 * A RecyclerView adapter over a fixed list that keeps a set of the holders currently bound, so
 * scroll and pause events reach only those holders. Binding populates a holder and adds it to the
 * set, and recycling removes it and releases it. Item IDs come from each element's hashCode,
 * because stable IDs are turned on.
 */
package no.norsavik.minside.frontpage;

import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FrontpageViewAdapter<T> extends RecyclerView.Adapter
{
	private final List<T> dataSet;
	/**
	 * A set, so a holder that is bound again while still active is stored only once.
	 */
	private Set<FrontpageViewHolder<T>> activeItems = new HashSet<>();

	public FrontpageViewAdapter(List<T> dataSet)
	{
		this.dataSet = dataSet;
		setHasStableIds(true);
	}

	public void addActiveItem(FrontpageViewHolder<T> holder)
	{
		activeItems.add(holder);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		FrontpageViewHolder<T> itemHolder = (FrontpageViewHolder<T>) holder;
		itemHolder.populate(dataSet.get(position));
		addActiveItem(itemHolder);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		FrontpageViewHolder<T> itemHolder = (FrontpageViewHolder<T>) holder;
		activeItems.remove(itemHolder);
		itemHolder.recycle();
	}

	@Override
	public int getItemCount()
	{
		return dataSet.size();
	}

	@Override
	public long getItemId(int position)
	{
		// Equal elements get equal IDs, so two equal items in the list share one ID.
		return dataSet.get(position).hashCode();
	}

	public boolean dataSetEquals(List<T> otherDataSet)
	{
		// Uses List.equals, so it compares size and elements in order.
		return dataSet.equals(otherDataSet);
	}

	public void onRecyclerViewScrolled()
	{
		for (FrontpageViewHolder<T> item : activeItems)
		{
			item.onVerticalScroll();
		}
	}

	public void onPagerScrolled(float offset)
	{
		for (FrontpageViewHolder<T> item : activeItems)
		{
			item.onHorizontalScroll(offset);
		}
	}

	public void onPause()
	{
		for (FrontpageViewHolder<T> item : activeItems)
		{
			item.onPause();
		}
	}
}
