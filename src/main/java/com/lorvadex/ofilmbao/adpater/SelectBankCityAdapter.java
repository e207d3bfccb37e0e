/*
 * Lists bank cities through PlaceItemAdp. It starts with an empty list, and getName supplies each
 * city as the item's text.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;

import com.lorvadex.ofilmbao.model.BankCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择开户行市（具体）
 */
public class SelectBankCityAdapter extends PlaceItemAdp<BankCity> {

	public SelectBankCityAdapter(Context mContext) {
		super(new ArrayList<BankCity>());
	}

	public void refresh(List<BankCity> cities) {
		// Replaces the inherited items reference, not its contents, then redraws.
		items = cities;
		notifyDataSetChanged();
	}

	@Override
	protected String getName(BankCity item) {
		return item.getCity();
	}
}
