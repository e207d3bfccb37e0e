/*
 * Base for the single-line picker lists. It holds the item list, counts items and returns them
 * from that list, and inflates item_place rows. Subclasses only say which text each item shows
 * through getName, which getView calls on every bind.
 */
package com.lorvadex.ofilmbao.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;

import java.util.List;

/**
 * Description:每行一个名称（item_place）的列表，子类给出每项显示的名称
 */
public abstract class PlaceItemAdp<T> extends BaseAdapter {
	protected List<T> items;

	/**
	 * Package-private, so only adapters in this package can extend it.
	 */
	PlaceItemAdp(List<T> items) {
		this.items = items;
	}

	protected abstract String getName(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated once, its TextView is cached in a Holder set as the tag, and the row
		// is then reused for later positions.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_place, parent, false);
			holder = new Holder();
			holder.tv_place_name = (TextView) convertView
					.findViewById(R.id.tv_place_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_place_name.setText(getName(items.get(position)));
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
