package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Place;

import java.util.List;

/**
 * Description:地区列表，每行显示地区名称
 */
public class PlaceAdp extends BaseAdapter {
	private Context mContext;
	private List<Place> places;

	public PlaceAdp(Context mContext, List<Place> places) {
		this.mContext = mContext;
		this.places = places;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Place getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_place, parent, false);
			holder = new Holder();
			holder.tv_place_name = (TextView) convertView
					.findViewById(R.id.tv_place_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_place_name.setText(places.get(position).getName());
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
