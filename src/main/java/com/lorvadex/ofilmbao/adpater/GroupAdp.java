/*
 * Row list of departments for picking. Each row shows the Group's name in the shared one-line row
 * of PlaceItemAdp.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;

import com.lorvadex.ofilmbao.model.Group;

import java.util.List;

/**
 * Description:选择部门，每行显示部门名称
 */
public class GroupAdp extends PlaceItemAdp<Group> {

	public GroupAdp(Context mContext, List<Group> groups) {
		super(groups);
	}

	@Override
	protected String getName(Group item) {
		return item.getName();
	}
}
