/*
 * Bank-province picker that starts empty and shows each BankProvince's province text once refresh
 * supplies a list.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;

import com.lorvadex.ofilmbao.model.BankProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择开户行所在省份
 */
public class SelectBankProvinceAdapter extends PlaceItemAdp<BankProvince> {

	public SelectBankProvinceAdapter(Context mContext) {
		super(new ArrayList<BankProvince>());
	}

	public void refresh(List<BankProvince> provinces) {
		// Replaces the list reference with the caller's list and redraws.
		items = provinces;
		notifyDataSetChanged();
	}

	@Override
	protected String getName(BankProvince item) {
		return item.getProvince();
	}
}
