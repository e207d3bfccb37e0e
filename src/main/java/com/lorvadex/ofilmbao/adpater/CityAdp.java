/*
 * Row list of cities for picking. Each row shows the City's name in the one-line PlaceItemAdp row,
 * and the Context is not kept.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;

import com.lorvadex.ofilmbao.model.City;

import java.util.List;

/**
 * Description:选择城市，每行显示城市名称
 */
public class CityAdp extends PlaceItemAdp<City> {

	public CityAdp(Context mContext, List<City> cities) {
		super(cities);
	}

	@Override
	protected String getName(City item) {
		return item.getName();
	}
}
