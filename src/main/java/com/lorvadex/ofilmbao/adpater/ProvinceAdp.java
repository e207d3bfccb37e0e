/*
 * Row list of provinces for picking. Each row shows the Province's name in the shared one-line row
 * of PlaceItemAdp.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;

import com.lorvadex.ofilmbao.model.Province;

import java.util.List;

/**
 * Description:选择省份，每行显示省份名称
 */
public class ProvinceAdp extends PlaceItemAdp<Province> {

	public ProvinceAdp(Context mContext, List<Province> provinces) {
		super(provinces);
	}

	@Override
	protected String getName(Province item) {
		return item.getName();
	}
}
