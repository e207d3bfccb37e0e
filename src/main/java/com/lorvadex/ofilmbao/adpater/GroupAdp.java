package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Group;

import java.util.List;

/**
 * Description:选择部门，每行显示部门名称
 */
public class GroupAdp extends BaseAdapter {
	private Context mContext;
	private List<Group> groups;

	public GroupAdp(Context mContext, List<Group> groups) {
		this.mContext = mContext;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Group getItem(int position) {
		return groups.get(position);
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
		holder.tv_place_name.setText(groups.get(position).getName());
		return convertView;
	}

	private static class Holder {
		TextView tv_place_name;
	}
}
