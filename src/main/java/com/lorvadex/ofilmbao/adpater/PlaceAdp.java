/*
 * Row list of places. Each row shows the Place's name in the shared one-line row of PlaceItemAdp.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;

import com.lorvadex.ofilmbao.model.Place;

import java.util.List;

/**
 * Description:地区列表，每行显示地区名称
 */
public class PlaceAdp extends PlaceItemAdp<Place> {

	public PlaceAdp(Context mContext, List<Place> places) {
		super(places);
	}

	@Override
	protected String getName(Place item) {
		return item.getName();
	}
}
