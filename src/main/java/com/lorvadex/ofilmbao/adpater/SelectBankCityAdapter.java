package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.BankCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择开户行市（具体）
 */
public class SelectBankCityAdapter extends BaseAdapter {
	private Context mContext;
	private List<BankCity> cities;

	/**
	 * Starts with an empty list, so getCount is 0 until the first refresh.
	 */
	public SelectBankCityAdapter(Context mContext) {
		this.mContext = mContext;
		cities = new ArrayList<BankCity>();
	}

	/**
	 * Replaces the list reference without copying. The argument must not be null, because getCount
	 * calls size() on it.
	 */
	public void refresh(List<BankCity> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() { // 城市数量
		return cities.size();
	}

	@Override
	public BankCity getItem(int position) { // 获取城市对象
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
			// Passing parent with false applies the parent's layout params without attaching; the
			// list view attaches the row itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_place, parent, false);
			holder = new Holder();
			holder.tv_place_name = (TextView) convertView
					.findViewById(R.id.tv_place_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_place_name.setText(cities.get(position).getCity());
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
