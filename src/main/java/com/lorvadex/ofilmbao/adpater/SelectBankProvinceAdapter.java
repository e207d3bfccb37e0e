package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.BankProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择开户行所在省份
 */
public class SelectBankProvinceAdapter extends BaseAdapter {
	private Context mContext;
	private List<BankProvince> provinces;

	public SelectBankProvinceAdapter(Context mContext) {
		this.mContext = mContext;
		provinces = new ArrayList<BankProvince>();
	}

	public void refresh(List<BankProvince> provinces) {
		this.provinces = provinces;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() { // 省份数量
		return provinces.size();
	}

	@Override
	public BankProvince getItem(int position) { // 获取省份对象
		return provinces.get(position);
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
		holder.tv_place_name.setText(provinces.get(position).getProvince());
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
