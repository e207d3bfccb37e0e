/*
 * Shows salary query results as rows of a column name and a column value taken from each Wage. A
 * recycled row's ViewHolder holds the two TextViews. refresh replaces the data or empties it.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Wage;

import java.util.List;

/**
 * 薪资查询Adapter
 */
public class WageAdp extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Wage> wages;

	public WageAdp(Context context, List<Wage> wages) {
		this.wages = wages;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A non-null list replaces the held reference. Null clears the current list in place, so the
	 * list given to the constructor is emptied too. Any exception is printed and the redraw is
	 * skipped.
	 */
	public void refresh(List<Wage> wages) {
		try {
			if (wages != null) {
				this.wages = wages;
			} else {
				this.wages.clear();
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return wages.size();
	}

	@Override
	public Wage getItem(int position) {
		return wages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_wage, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_item_wage_title);
			holder.valueTv = (TextView) convertView.findViewById(R.id.tv_item_wage_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Wage wage = getItem(position);
		// Both values are set with no empty check. A null shows as empty text, so a recycled row
		// keeps nothing from before.
		holder.titleTv.setText(wage.getColName());
		holder.valueTv.setText(wage.getColValue());
		
		return convertView;
	}

	static class ViewHolder {
		TextView titleTv, valueTv;
	}

}
