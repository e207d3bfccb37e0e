package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.City;

import java.util.List;

/**
 * Description:选择城市，每行显示城市名称
 */
public class CityAdp extends BaseAdapter {
	private Context mContext;
	private List<City> cities;

	public CityAdp(Context mContext, List<City> cities) {
		this.mContext = mContext;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public City getItem(int position) {
		return cities.get(position);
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
		holder.tv_place_name.setText(cities.get(position).getName());
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
