package com.lorvadex.ofilmbao.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Bank;

import java.util.List;

/**
 * Description:选择银行或开户网点，每行显示 bank.name。没有 Context，行布局由 parent 的 Context 加载
 */
public class BankAdapter extends BaseAdapter {
	private List<Bank> banks;

	public BankAdapter(List<Bank> banks) {
		this.banks = banks;
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Bank getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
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
		holder.tv_place_name.setText(banks.get(position).name);
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
